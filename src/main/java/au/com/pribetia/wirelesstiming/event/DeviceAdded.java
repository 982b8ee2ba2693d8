/*
 * Message announcing a device by its id, together with a TimeKeeper. It is built from JSON and
 * copied under a new id by createDuplicate, which shares the same TimeKeeper reference.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.TimeKeeper;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class DeviceAdded extends BaseMessage {
    public final String deviceId;
    public final TimeKeeper timeKeeper;

    public DeviceAdded(@JsonProperty("messageId") long messageId,
                       @JsonProperty("deviceId") String deviceId,
                       @JsonProperty("timeKeeper") TimeKeeper timeKeeper) {
        super(messageId, false);
        this.deviceId = deviceId;
        this.timeKeeper = timeKeeper;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // The duplicate keeps deviceId and the same TimeKeeper object.
        return new DeviceAdded(newMessageId, deviceId, timeKeeper);
    }

    @Override
    public String toString() {
        // The time keeper is left out of the text, and receiptTime is printed even when null. The
        // fields are separated by commas, unlike most messages here.
        return "DeviceAdded{" +
                "messageId=" + messageId +
                ", deviceId='" + deviceId + '\'' +
                ", ackRequired=" + ackRequired +
                ", receiptTime=" + receiptTime +
                '}';
    }
}
