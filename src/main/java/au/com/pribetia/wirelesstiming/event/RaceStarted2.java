/*
 * Reports a race start like RaceStarted, but gives the server start as two separate numbers,
 * serverStartSeconds and serverStartMicros, and carries no audio level. Nothing in this class
 * combines the two parts, so code needing a single timestamp must join them itself. Jackson builds
 * it through the annotated constructor and createDuplicate copies the payload under a new message
 * id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Race started - adds seconds and micros
 */
public final class RaceStarted2 extends BaseMessage {
    public final Integer raceId;
    public final Long serverStartSeconds;
    public final Long serverStartMicros;

    public RaceStarted2(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("raceId") final Integer raceId,
            @JsonProperty("serverStartSeconds") final Long serverStartSeconds,
            @JsonProperty("serverStartMicros") final Long serverStartMicros) {
        super(messageId, false);
        this.raceId = raceId;
        this.serverStartSeconds = serverStartSeconds;
        this.serverStartMicros = serverStartMicros;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new RaceStarted2(messageId, raceId, serverStartSeconds, serverStartMicros);
    }

    @Override
    public String toString() {
        // Both parts are printed raw, exactly as stored.
        return "RaceStarted2{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                " race=Id" + raceId +
                " serverStartSeconds=" + serverStartSeconds +
                " serverStartMicros=" + serverStartMicros +
                '}';
    }
}
