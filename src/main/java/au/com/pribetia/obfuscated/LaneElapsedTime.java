/*
 * Immutable, serializable record of the milliseconds elapsed in one lane; Jackson builds it
 * through the annotated constructor from its laneNr and elapsedMillis properties.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class LaneElapsedTime implements Serializable {
    public final int laneNr;
    public final int elapsedMillis;

    public LaneElapsedTime(@JsonProperty("laneNr") int laneNr,
                    @JsonProperty("elapsedMillis") int elapsedMillis) {
        this.laneNr = laneNr;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public String toString() {
        return "{" +
                "laneNr=" + laneNr +
                ", millis=" + elapsedMillis +
                '}';
    }
}
