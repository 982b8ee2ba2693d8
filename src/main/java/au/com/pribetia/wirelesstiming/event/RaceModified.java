/*
 * Reports a change to a race, carrying its id, the race detail and the race state. Jackson builds
 * it through the annotated constructor, and createDuplicate hands the same RaceDetail and
 * RaceState references to a copy that differs only in message id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.RaceDetail;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Race modified
 */
public final class RaceModified extends BaseMessage {
    public final Integer raceId;
    public final RaceDetail raceDetail;
    public final RaceState raceState;

    public RaceModified(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("raceId") final Integer raceId,
            @JsonProperty("raceDetail") final RaceDetail raceDetail,
            @JsonProperty("raceState") final RaceState raceState) {
        super(messageId, false);
        this.raceId = raceId;
        this.raceDetail = raceDetail;
        this.raceState = raceState;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new RaceModified(messageId, raceId, raceDetail, raceState);
    }

    @Override
    public String toString() {
        // The detail is labelled currentRaceDetail in this text, so log searches must use that
        // label rather than the field name.
        return "RaceModified{"
                + "messageId=" + messageId
                + " ackRequired=" + ackRequired
                + (receiptTime != null ? (" receiptTime=" + receiptTime) : "")
                + " raceId=" + raceId
                + " currentRaceDetail=" + raceDetail
                + " raceState=" + raceState
                + '}';
    }
}
