/*
 * Message carrying a DeviceConfig to be applied. It is built from JSON and copied under a new id
 * with the same config reference.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.DeviceConfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request to apply the config included in this message.
 */
public final class DeviceConfigChangeRequested extends BaseMessage {
    public final DeviceConfig config;

    public DeviceConfigChangeRequested(@JsonProperty("messageId") long messageId,
                                       @JsonProperty("config") DeviceConfig config) {
        super(messageId, false);
        this.config = config;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // The config object is shared with the original, not copied.
        return new DeviceConfigChangeRequested(newMessageId, config);
    }

    @Override
    public String toString() {
        // Only the config is printed, with no messageId; a null config prints as "null".
        return "DeviceConfigChangeRequested{" +
                "" + config +
                '}';
    }
}
