/*
 * Message carrying the state a client needs: meet and current race, server timing, version
 * numbers, athlete name, time keeper status and an NTP port. Every field except messageId is a
 * boxed or reference type, so any of them can be null, for example when Jackson finds no value for
 * it in the JSON. The constructor, createDuplicate and toString each list the fields by hand, so
 * adding a field means touching all three.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.RaceDetail;
import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.TimeKeeperStatus;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * KEEP ALL PUBLIC FIELDS IN SYNC IN CONSTRUCTOR, #createDuplicate and #toString()
 */
public final class ClientConfigResponse extends BaseMessage {
    public final Integer   meetId;
    public final Integer   currentRaceId;
    public final RaceDetail currentRaceDetail;
    public final RaceState currentRaceState;
    public final Long      serverStartTime;
    public final Integer   elapsedMillis;
    public final Integer   recorderVersionCode;
    public final String    athleteName;
    public final TimeKeeperStatus timeKeeperStatus;
    public final Integer   ntpPort;
    public final Integer   trinityVersion;
    public final Integer   waveTpVersion;
    public final Integer   availableClientVersion;

    public ClientConfigResponse(@JsonProperty("messageId") long messageId,
                                @JsonProperty("meetId") Integer meetId,
                                @JsonProperty("currentRaceId") Integer currentRaceId,
                                @JsonProperty("currentRaceDetails") RaceDetail currentRaceDetail,
                                @JsonProperty("currentRaceState") RaceState currentRaceState,
                                @JsonProperty("serverStartTime") Long serverStartTime,
                                @JsonProperty("elapsedMillis") Integer elapsedMillis,
                                @JsonProperty("recorderVersionCode")Integer recorderVersionCode,
                                @JsonProperty("athleteName") String athleteName,
                                @JsonProperty("timekeeperStatus")TimeKeeperStatus timeKeeperStatus,
                                @JsonProperty("ntpPort") Integer ntpPort,
                                @JsonProperty("trinityVersion")Integer trinityVersion,
                                @JsonProperty("waveTpVersion")Integer waveTpVersion,
                                @JsonProperty("availableClientVersion")Integer availableClientVersion) {
        super(messageId, false);
        this.meetId = meetId;
        this.currentRaceId = currentRaceId;
        this.currentRaceDetail = currentRaceDetail;
        this.currentRaceState = currentRaceState;
        this.serverStartTime = serverStartTime;
        this.elapsedMillis = elapsedMillis;
        this.recorderVersionCode = recorderVersionCode;
        this.athleteName = athleteName;
        this.timeKeeperStatus = timeKeeperStatus;
        this.ntpPort = ntpPort;
        this.trinityVersion = trinityVersion;
        this.waveTpVersion = waveTpVersion;
        this.availableClientVersion = availableClientVersion;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // Arguments are positional and must follow the constructor's order exactly. Swapping two
        // Integer values such as ntpPort and trinityVersion would still compile.
        return new ClientConfigResponse(newMessageId, meetId, currentRaceId, currentRaceDetail,
                currentRaceState, serverStartTime, elapsedMillis, recorderVersionCode,
                athleteName, timeKeeperStatus, ntpPort, trinityVersion, waveTpVersion, availableClientVersion);
    }

    @Override
    public String toString() {
        // Nulls are skipped, but the order differs from the field order and availableClientVersion
        // is always printed. For example, with messageId 7, meetId 3 and everything else null, the
        // result is "ClientConfigResponse{messageId=7 ackRequired=false meetId=3
        // availableClientVersion=null}".
        final StringBuilder sb = new StringBuilder("ClientConfigResponse");
        sb.append("{messageId=").append(messageId);
        sb.append(" ackRequired=").append(ackRequired);
        if (receiptTime != null) sb.append(" receiptTime=").append(receiptTime);
        if (meetId != null) sb.append(" meetId=").append(meetId);
        if (currentRaceId != null) sb.append(" currentRaceId=").append(currentRaceId);
        if (currentRaceDetail != null) sb.append(" currentRaceDetail=").append(currentRaceDetail);
        if (currentRaceState != null) sb.append(" currentRaceState=").append(currentRaceState);
        if (serverStartTime != null) sb.append(" serverStartTime=").append(serverStartTime);
        if (elapsedMillis != null) sb.append(" elapsedMillis=").append(elapsedMillis);
        if (athleteName != null) sb.append(" athleteName=").append(athleteName);
        sb.append(" availableClientVersion=").append(availableClientVersion);
        // Printed under the shorter label tkStatus, not the field name.
        if (timeKeeperStatus != null) sb.append(" tkStatus=").append(timeKeeperStatus);
        if (ntpPort != null) sb.append(" ntpPort=").append(ntpPort);
        if (trinityVersion != null) sb.append(" trinityVersion=").append(trinityVersion);
        if (waveTpVersion != null) sb.append(" waveTpVersion=").append(waveTpVersion);
        // recorderVersionCode comes last even though it is declared earlier.
        if (recorderVersionCode != null) sb.append(" recorderVersionCode=").append(recorderVersionCode);
        sb.append('}');
        return sb.toString();
    }
}
