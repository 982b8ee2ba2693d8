/*
 * Configuration of a touchpad device. On top of the common fields, it records the lane, battery
 * and wifi readings, sensitivity, quiet time and whether sensor readings are sent. Jackson builds
 * it through the annotated constructor. Instances sort by lane and then by deviceId, while
 * equality uses deviceId alone.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class TouchpadDeviceConfig extends DeviceConfig implements Comparable<TouchpadDeviceConfig> {
    /** Which lane is this device set to... */
    public final int laneNr;

    /** Battery level reported by the device... */
    public final int battery;

    /** WiFi signal strength ... */
    public final int wifi;

    /** Sensitivity of device */
    public final int sensitivity;

    /** quiet time of device */
    public final int quietTime;

    /** Should sensor readings be sent? */
    public final boolean sendSensorReadings;

    public TouchpadDeviceConfig(
                         @JsonProperty("deviceId") String deviceId,
                         @JsonProperty("synchronised") boolean synchronised,
                         @JsonProperty("laneNr") int laneNr,
                         @JsonProperty("battery") int battery,
                         @JsonProperty("wifi") int wifi,
                         @JsonProperty("sensitivity") int sensitivity,
                         @JsonProperty("quietTime") int quietTime,
                         @JsonProperty("sendSensorReadings") boolean sendSensorReadings
    ) {
        // The type is fixed to Touchpad; the deviceType JSON property only selects this class.
        super(deviceId, DeviceType.Touchpad, synchronised);

        this.laneNr = laneNr;
        this.battery = battery;
        this.wifi = wifi;
        this.sensitivity = sensitivity;
        this.quietTime = quietTime;
        this.sendSensorReadings = sendSensorReadings;
    }

    @Override
    public int compareTo(TouchpadDeviceConfig that) {
        // Within one lane, deviceId breaks the tie, so lane 3 with "A" sorts before lane 3 with
        // "B".
        if (this.laneNr == that.laneNr) {
            return this.deviceId.compareTo(that.deviceId);
        } else {
            // Lane comes first: lane 2 against lane 5 gives -3, so lane 2 sorts first whatever the
            // ids are.
            return this.laneNr - that.laneNr;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another TouchpadDeviceConfig can be equal, and the lane is not compared.
        if (!(o instanceof TouchpadDeviceConfig)) return false;
        TouchpadDeviceConfig that = (TouchpadDeviceConfig) o;
        return deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    @Override
    public String toString() {
        return "TouchpadDeviceConfig{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", synchronised=" + synchronised +
                ", laneNr=" + laneNr +
                ", battery=" + battery +
                ", wifi=" + wifi +
                ", sensitivity=" + sensitivity +
                ", quietTime=" + quietTime +
                ", sendSensorReadings=" + sendSensorReadings +
                '}';
    }
}
