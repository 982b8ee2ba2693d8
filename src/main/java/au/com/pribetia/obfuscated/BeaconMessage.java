/*
 * Carries the Recorder location read from a beacon packet; Jackson builds it through the annotated
 * constructor and skips any other property.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Recorder's UDP beacon: where to reach it, as "host:port".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
final class BeaconMessage {
    public final String recorderLocation;

    /**
     * If the JSON has no recorderLocation property, the field is null.
     */
    BeaconMessage(@JsonProperty("recorderLocation") String recorderLocation) {
        this.recorderLocation = recorderLocation;
    }

    @Override
    public String toString() {
        return "BeaconMessage{recorderLocation='" + recorderLocation + "'}";
    }
}
