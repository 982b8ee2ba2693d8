/*
 * Holds one batch of readings from three sensor channels with a tripped indicator per reading, and
 * derives summaries from them. nrReadings bounds the scans in getFirstSensorTrip and
 * getLargestMidPointSensorValue, so those arrays need at least that many entries, while
 * getMaxSensorValue walks whole arrays. toString combines the helpers into a multi-line dump.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

/**
 * Sensor reading message
 */
public final class SensorReading extends BaseMessage {
    /**
     * Sensor id
     */
    public final String sensorId;
    /**
     * First sensor readings
     */
    public final Integer[] sensor1;
    /**
     * Second sensor readings
     */
    public final Integer[] sensor2;
    /**
     * Third sensor readings
     */
    public final Integer[] sensor3;
    /**
     * Number of readings
     */
    public final Integer nrReadings;
    /**
     * Sensor tripped indicators
     */
    public final Integer[] sensorTripped;

    public SensorReading(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("sensorId") final String sensorId,
            @JsonProperty("sensor1") final Integer[] sensor1,
            @JsonProperty("sensor2") final Integer[] sensor2,
            @JsonProperty("sensor3") final Integer[] sensor3,
            @JsonProperty("sensorTripped") final Integer[] sensorTripped,
            @JsonProperty("nrReadings") final Integer nrReadings) {
        super(messageId, false);
        this.sensorId = sensorId;
        this.sensor1 = sensor1;
        this.sensor2 = sensor2;
        this.sensor3 = sensor3;
        this.nrReadings = nrReadings;
        this.sensorTripped = sensorTripped;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new SensorReading(messageId, sensorId, sensor1, sensor2, sensor3, sensorTripped, nrReadings);
    }

    /**
     * Renders each value as %3d plus a comma and space, even after the last, so [5, 120] becomes
     * "[  5, 120, ]"; a null array gives null, which concatenation prints as null.
     */
    private static String getSensorReadings(final Integer[] sensorReadings) {
        if (sensorReadings == null) {
            return null;
        }

        final StringBuffer out = new StringBuffer("[");

        for (final Integer sensorReading : sensorReadings) {
            out.append(String.format(Locale.ENGLISH, "%3d, ", sensorReading));
        }

        out.append("]");

        return out.toString();
    }

    /**
     * Prints positions, not values, in the same five-character cells, so a three-entry array gives
     * "[  0,   1,   2, ]", a header over the reading rows.
     */
    private static String getReadingIndexes(final Integer[] sensorReadings) {
        if (sensorReadings == null) {
            return null;
        }

        final StringBuffer out = new StringBuffer("[");

        for (int index = 0; index < sensorReadings.length; index++) {
            out.append(String.format(Locale.ENGLISH, "%3d, ", index));
        }

        out.append("]");

        return out.toString();
    }

    /**
     * First index below nrReadings with a positive tripped value, or -1 when none; for example
     * sensorTripped [0, 0, 3, 1] with nrReadings 4 gives 2.
     */
    private int getFirstSensorTrip() {
        for (int index = 0; index < nrReadings; index++) {
            if (sensorTripped[index] > 0) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Never negative, as each channel maximum starts at 0; sensor1 [3, 9], sensor2 [4] and sensor3
     * [] give 9.
     */
    public int getLargestSensorValue() {
        final int value1 = getMaxSensorValue(sensor1);
        final int value2 = getMaxSensorValue(sensor2);
        final int value3 = getMaxSensorValue(sensor3);
        return Math.max(Math.max(value1, value2), value3);
    }

    /**
     * Returns the median, also when two values are equal. For example, 3, 7, 5 gives 5 and 5, 5, 9
     * gives 5.
     */
    private static int middleOfThree(final int value1, final int value2, final int value3) {
        // Tests value2 as the middle, then value1, else returns value3; for 9, 2, 4 neither test
        // holds, so 4 is returned.
        if ((value1 <= value2 && value2 <= value3) || (value3 <= value2 && value2 <= value1)) {
            return value2;
        }

        if ((value2 <= value1 && value1 <= value3) || (value3 <= value1 && value1 <= value2)) {
            return value1;
        }

        return value3;
    }

    /**
     * Largest per-index median across the three channels up to nrReadings, starting from 0;
     * readings (1, 5, 3) and (8, 2, 6) give medians 3 and 6, so 6. A single high channel alone
     * cannot raise it.
     */
    public int getLargestMidPointSensorValue() {
        int max = 0;

        for (int index = 0; index < nrReadings; index++) {
            final int median = middleOfThree(sensor1[index], sensor2[index], sensor3[index]);
            if(median > max){
                max = median;
            }
        }

        return max;
    }

    /**
     * Each element is unboxed to int, so the array and its elements must be non-null; empty or all
     * non-positive input gives 0.
     */
    private static int getMaxSensorValue(final Integer[] sensor) {
        int maxValue = 0;

        for (final int sensorValue : sensor) {
            if (sensorValue > maxValue) {
                maxValue = sensorValue;
            }
        }

        return maxValue;
    }

    @Override
    public String toString() {
        final int tripIndex = getFirstSensorTrip();
        final Integer tripValue1 = tripIndex == -1 ? 0 : sensor1[tripIndex];
        final Integer tripValue2 = tripIndex == -1 ? 0 : sensor2[tripIndex];
        final Integer tripValue3 = tripIndex == -1 ? 0 : sensor3[tripIndex];
        final Integer maxSensor1 = getMaxSensorValue(sensor1);
        final Integer maxSensor2 = getMaxSensorValue(sensor2);
        final Integer maxSensor3 = getMaxSensorValue(sensor3);

        // "        tripIndex=" is 18 characters, as are "  max1=" with its %3d field and "
        // trip1=", and one more %3d field follows each, so every list starts after 22 characters
        // and the columns align.
        return "SensorReading{" +
                sensorId +
                ", nrReadings=" + nrReadings +
                "\n        tripIndex=" + String.format(Locale.ENGLISH, "%3d ", tripIndex) + getReadingIndexes(sensorTripped) +
                "\n  max1=" + String.format(Locale.ENGLISH, "%3d ", maxSensor1) + " trip1=" + String.format(Locale.ENGLISH, "%3d ", tripValue1) + getSensorReadings(sensor1) +
                "\n  max2=" + String.format(Locale.ENGLISH, "%3d ", maxSensor2) + " trip2=" + String.format(Locale.ENGLISH, "%3d ", tripValue2) + getSensorReadings(sensor2) +
                "\n  max3=" + String.format(Locale.ENGLISH, "%3d ", maxSensor3) + " trip3=" + String.format(Locale.ENGLISH, "%3d ", tripValue3) + getSensorReadings(sensor3) +
                '}';
    }
}
