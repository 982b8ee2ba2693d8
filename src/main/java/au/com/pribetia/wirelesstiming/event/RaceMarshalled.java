/*
 * Reports that a race was marshalled, carrying the race id, its detail, an athlete name that may
 * be null, a raw entries list, an image id and a time keeper status. Jackson builds it through the
 * annotated constructor, matching each JSON property to a parameter. createDuplicate passes every
 * payload reference to a new instance that differs only in message id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.TimeKeeperStatus;
import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.RaceDetail;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Race marshalled
 */
public final class RaceMarshalled extends BaseMessage {
    public final Integer raceId;
    public final RaceDetail raceDetail;
    public final String athleteName;
    /**
     * Untyped elements: when Jackson fills the list they are plain maps, lists, strings, numbers
     * or booleans, and a duplicate shares this same list.
     */
    @Deprecated
    public final List<Object> raceEntries;
    public final Integer imageId;
    public final TimeKeeperStatus timeKeeperStatus;

    public RaceMarshalled(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("raceId") final Integer raceId,
            @JsonProperty("raceDetails") final RaceDetail raceDetail,
            @JsonProperty("athleteName") final String athleteName,
            @JsonProperty("raceEntries") final List<Object> raceEntries,
            @JsonProperty("imageId") final Integer imageId,
            @JsonProperty("timeKeeperStatus") final TimeKeeperStatus timeKeeperStatus) {
        super(messageId, false);
        this.raceId = raceId;
        this.raceDetail = raceDetail;
        this.athleteName = athleteName;
        this.raceEntries = raceEntries;
        this.imageId = imageId;
        this.timeKeeperStatus = timeKeeperStatus;
    }

    @Override
    public BaseMessage createDuplicate(final long messageId) {
        return new RaceMarshalled(messageId, raceId, raceDetail, athleteName, raceEntries, imageId, timeKeeperStatus);
    }

    @Override
    public String toString() {
        // athleteName is left out entirely when null, while the other fields print even as null,
        // for example raceEntries=null.
        return "RaceMarshalled{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                " raceId=" + raceId +
                " imageId=" + imageId +
                " raceDetail=" + raceDetail +
                (athleteName == null ? "" : (" athleteName=" + athleteName)) +
                " raceEntries=" + raceEntries +
                " tkStatus=" + timeKeeperStatus +
                '}';
    }
}
