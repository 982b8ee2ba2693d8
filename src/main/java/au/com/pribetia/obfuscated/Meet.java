package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The lanes of a meet, as the Recorder's meet resource gives them. Other fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Meet {
    public int firstLane;
    public int nrLanes;

    @Override
    public String toString() {
        return "Meet{firstLane=" + firstLane + " nrLanes=" + nrLanes + '}';
    }
}
