/*
 * Message naming a device by its id. It is built from JSON and copied under a new id by
 * createDuplicate.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class DeviceRemoved extends BaseMessage {
    public final String deviceId;

    public DeviceRemoved(@JsonProperty("messageId") long messageId,
                         @JsonProperty("deviceId") String deviceId) {
        super(messageId, false);
        this.deviceId = deviceId;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // Only the id changes; deviceId is kept as is.
        return new DeviceRemoved(newMessageId, deviceId);
    }

    @Override
    public String toString() {
        // receiptTime is printed even when null, and the fields are separated by commas, as in
        // DeviceAdded.
        return "DeviceRemoved{" +
                "messageId=" + messageId +
                ", deviceId='" + deviceId + '\'' +
                ", ackRequired=" + ackRequired +
                ", receiptTime=" + receiptTime +
                '}';
    }
}
