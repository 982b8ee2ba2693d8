/*
 * Reports that the race with raceId was finalised, carrying only that id besides the base message
 * fields. Jackson builds it through the annotated constructor, createDuplicate copies the id under
 * a new message id, and toString prints receiptTime only once it is set.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Race finalised
 */
public final class RaceFinalised extends BaseMessage {
    public final Integer raceId;

    public RaceFinalised(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("raceId") final Integer raceId) {
        super(messageId, false);
        this.raceId = raceId;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new RaceFinalised(messageId, raceId);
    }

    @Override
    public String toString() {
        return "RaceFinalised{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                " raceId=" + raceId +
                '}';
    }
}
