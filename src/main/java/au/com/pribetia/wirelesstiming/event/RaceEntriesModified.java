/*
 * Reports a change to the entries of a race, carrying the race id, its state, a raw entries list
 * and a diffAverageMillis value. Unlike most messages here the class is not final, so it can be
 * subclassed. createDuplicate reuses every payload reference under a new id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Race entries modified
 */
public class RaceEntriesModified extends BaseMessage {
    public final Integer raceId;
    public final RaceState raceState;
    /**
     * Elements are untyped Object values, so when Jackson fills the list they arrive as plain
     * maps, lists, strings, numbers or booleans rather than domain objects.
     */
    @Deprecated
    public final List<Object> raceEntries;
    public final Long diffAverageMillis;

    public RaceEntriesModified(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("raceId") final Integer raceId,
            @JsonProperty("raceState") final RaceState raceState,
            @JsonProperty("raceEntries") final List<Object> raceEntries,
            @JsonProperty("diffAverageMillis") final Long diffAverageMillis) {
        super(messageId, false);
        this.raceId = raceId;
        this.raceState = raceState;
        this.raceEntries = raceEntries;
        this.diffAverageMillis = diffAverageMillis;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new RaceEntriesModified(messageId, raceId, raceState, raceEntries, diffAverageMillis);
    }

    @Override
    public String toString() {
        // Shows only the payload; messageId, ackRequired and receiptTime are not included.
        return "RaceEntriesModified{" +
                "raceId=" + raceId +
                " raceState=" + raceState +
                " diffAverageMillis=" + diffAverageMillis +
                " raceEntries=" + raceEntries +
                '}';
    }
}
