/*
 * Carries the state reported when a meet is selected: the meet id, the current race's id, detail
 * and state, a server start time, elapsed milliseconds, an athlete name and a time keeper status.
 * Its annotated constructor lets Jackson build it from JSON by matching property names to
 * parameters. All eight fields are public and final, so none can be reassigned after construction.
 * createDuplicate and toString both read those fields, one to rebuild the payload under another
 * message id and one to render it for logs.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.TimeKeeperStatus;
import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.RaceDetail;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Meet selected message
 */
public final class MeetSelected extends BaseMessage {
    public final Integer meetId;
    public final Integer currentRaceId;
    public final RaceDetail raceDetail;
    public final RaceState currentRaceState;
    public final Long serverStartTime;
    public final Integer elapsedMillis;
    public final String athleteName;
    public final TimeKeeperStatus timeKeeperStatus;

    public MeetSelected(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("meetId") final Integer meetId,
            @JsonProperty("currentRaceId") final Integer currentRaceId,
            @JsonProperty("raceDetail") final RaceDetail raceDetail,
            @JsonProperty("currentRaceState") final RaceState currentRaceState,
            @JsonProperty("serverStartTime") final Long serverStartTime,
            @JsonProperty("elapsedMillis") final Integer elapsedMillis,
            @JsonProperty("athleteName") final String athleteName,
            @JsonProperty("timerKeeperStatus") final TimeKeeperStatus timeKeeperStatus) {
        // The base receives the message id and a constant false, so a caller never chooses that
        // second base value for this type.
        super(messageId, false);
        this.meetId = meetId;
        this.currentRaceId = currentRaceId;
        this.raceDetail = raceDetail;
        this.currentRaceState = currentRaceState;
        this.serverStartTime = serverStartTime;
        this.elapsedMillis = elapsedMillis;
        this.athleteName = athleteName;
        this.timeKeeperStatus = timeKeeperStatus;
    }

    @Override
    public BaseMessage createDuplicate(final long messageId) {
        // Only the id changes; every other argument is the reference held here, so the copy shares
        // raceDetail and the other objects with this instance.
        return new MeetSelected(messageId, meetId, currentRaceId, raceDetail, currentRaceState, serverStartTime, elapsedMillis, athleteName, timeKeeperStatus);
    }

    @Override
    public String toString() {
        return "MeetSelected{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                " meetId=" + meetId +
                " currentRaceId=" + currentRaceId +
                " raceDetails=" + raceDetail +
                " currentRaceState=" + currentRaceState +
                " serverStartTime=" + serverStartTime +
                " elapsedMillis=" + elapsedMillis +
                " tkStatus=" + timeKeeperStatus +
                " athleteName=" + athleteName +
                '}';
    }
}
