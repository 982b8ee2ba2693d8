/*
 * Base of device configuration records read from and written to JSON with Jackson. The deviceType
 * property picks the subclass. Unknown properties are ignored, and null fields are left out when
 * writing. Equality and hash code use deviceId alone.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use= JsonTypeInfo.Id.NAME, include= JsonTypeInfo.As.PROPERTY, property = "deviceType")
@JsonSubTypes({
        // Only these two names map to subclasses; Display and Timekeeper have no subtype
        // registered here.
        @JsonSubTypes.Type(name="Touchpad", value= TouchpadDeviceConfig.class),
        @JsonSubTypes.Type(name="Starter", value= StarterDeviceConfig.class)
})
public abstract class DeviceConfig {
    /** Identifier of the device. */
    public final String deviceId;

    /** What sort of device it is. */
    @JsonProperty("deviceType")
    public final DeviceType deviceType;

    /** Is device synchronised? */
    public final boolean synchronised;

    public DeviceConfig(String deviceId, DeviceType deviceType, boolean synchronised) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.synchronised = synchronised;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceConfig)) return false;
        DeviceConfig that = (DeviceConfig) o;
        // deviceId must be non-null, or equals and hashCode throw NullPointerException.
        return deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceConfig{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                '}';
    }
}
