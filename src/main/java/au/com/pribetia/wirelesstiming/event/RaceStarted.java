/*
 * Reports a race start with the race id, a single server start time value and an audio level.
 * Jackson builds it through the annotated constructor, and createDuplicate copies all three values
 * under a new message id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Race started
 */
public final class RaceStarted extends BaseMessage {
    public final Integer raceId;
    public final Long serverStartTime;
    /**
     * transient only affects Java serialization; the value still arrives through the Jackson
     * constructor and is kept by createDuplicate and toString.
     */
    public final transient Integer audioLevel;

    public RaceStarted(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("raceId") final Integer raceId,
            @JsonProperty("serverStartTime") final Long serverStartTime,
            @JsonProperty("audioLevel") final Integer audioLevel) {
        super(messageId, false);
        this.raceId = raceId;
        this.serverStartTime = serverStartTime;
        this.audioLevel = audioLevel;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new RaceStarted(messageId, raceId, serverStartTime, audioLevel);
    }

    @Override
    public String toString() {
        return "RaceStarted{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                " race=Id" + raceId +
                " serverStartTime=" + serverStartTime +
                " audioLevel=" + audioLevel +
                '}';
    }
}
