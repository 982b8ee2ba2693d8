/*
 * Message carrying a DeviceConfig, with the same fields and copying as DeviceConfigChangeRequested
 * but as its own type.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.DeviceConfig;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class DeviceConfigChanged extends BaseMessage {
    public final DeviceConfig config;

    public DeviceConfigChanged(@JsonProperty("messageId") long messageId,
                               @JsonProperty("config") DeviceConfig config) {
        super(messageId, false);
        this.config = config;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // The duplicate shares this message's config reference.
        return new DeviceConfigChanged(newMessageId, config);
    }

    @Override
    public String toString() {
        // Only the config is printed; messageId, ackRequired and receiptTime are not.
        return "DeviceConfigChanged{" +
                "" + config +
                '}';
    }
}
