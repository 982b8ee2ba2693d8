/*
 * Value type for a timekeeper's lane and colour, read from JSON through the annotated constructor
 * with unknown properties skipped. Equality and hash use both fields, so equal lane and colour
 * make interchangeable map keys.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A timekeeper's place: its lane and colour. A chief timekeeper has lane 999.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TimeKeeper implements Serializable {
    public final int lane;
    public final TimeKeeperColour timeKeeperColour;

    public TimeKeeper(@JsonProperty("lane") int lane,
                      @JsonProperty("timeKeeperColour") TimeKeeperColour timeKeeperColour) {
        this.lane = lane;
        this.timeKeeperColour = timeKeeperColour;
    }

    @JsonIgnore
    public boolean isChiefTimeKeeper() {
        return lane == 999;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeKeeper)) return false;
        TimeKeeper other = (TimeKeeper) o;
        return lane == other.lane && timeKeeperColour == other.timeKeeperColour;
    }

    @Override
    public int hashCode() {
        // A null colour hashes as 0, matching equals, where two null colours compare equal with
        // ==; for example lane 4 with a null colour gives 31 * 4 = 124.
        return 31 * lane + (timeKeeperColour == null ? 0 : timeKeeperColour.hashCode());
    }

    @Override
    public String toString() {
        return "TimeKeeper{lane=" + lane + " colour=" + timeKeeperColour + '}';
    }
}
