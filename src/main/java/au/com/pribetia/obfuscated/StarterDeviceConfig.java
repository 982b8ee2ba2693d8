/*
 * Configuration of a starter device, adding battery and wifi readings to the common fields;
 * Jackson builds it from the JSON properties named on the constructor.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class StarterDeviceConfig extends DeviceConfig implements Comparable<StarterDeviceConfig> {
    /** Battery level reported by the device... */
    public final int battery;

    /** WiFi signal strength ... */
    public final int wifi;

    public StarterDeviceConfig(
                         @JsonProperty("deviceId") String deviceId,
                         @JsonProperty("synchronised") boolean synchronised,
                         @JsonProperty("battery") int battery,
                         @JsonProperty("wifi") int wifi
    ) {
        // The type is fixed to Starter; DeviceConfig's type information has already used the
        // deviceType property to choose this class.
        super(deviceId, DeviceType.Starter, synchronised);

        this.battery = battery;
        this.wifi = wifi;
    }

    @Override
    public int compareTo(StarterDeviceConfig that) {
        // Orders by deviceId alone, matching equals, so "A2" sorts before "B1".
        return this.deviceId.compareTo(that.deviceId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Unlike the base check, only another StarterDeviceConfig can be equal.
        if (!(o instanceof StarterDeviceConfig)) return false;
        StarterDeviceConfig that = (StarterDeviceConfig) o;
        return deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    @Override
    public String toString() {
        return "TrinityDeviceConfig{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", synchronised=" + synchronised +
                ", battery=" + battery +
                ", wifi=" + wifi +
                '}';
    }
}
