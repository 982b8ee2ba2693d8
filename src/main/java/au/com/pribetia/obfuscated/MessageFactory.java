/*
 * Builds each outbound message with an id from newMessageId, the one shared counter. Constructors
 * always pass ackRequired as false, so the factory methods for the ping, the chief's published
 * results and a stopped watch set it to true after construction; every other message is sent
 * without asking for an acknowledgement.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.AcknowledgementMessage;
import au.com.pribetia.wirelesstiming.event.ChiefTimeKeeperPublished;
import au.com.pribetia.wirelesstiming.event.ClientConfigRequest;
import au.com.pribetia.wirelesstiming.event.EndOSyncEvent;
import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.SyncClocksRequest;
import au.com.pribetia.wirelesstiming.event.WTPing;
import au.com.pribetia.wirelesstiming.event.WTPong;
import au.com.pribetia.wirelesstiming.event.WatchRestarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;

import java.util.List;

/**
 * Creates the messages this client sends, each under a new message id. The messages whose loss
 * the app handles (a stop, the chief's results and the ping) ask the Recorder for an
 * acknowledgement, so they are resent until it comes.
 */
public final class MessageFactory {

    /**
     * Shared by every factory method and read or written only inside the synchronized
     * newMessageId.
     */
    private static long lastMessageId;

    private MessageFactory() {
    }

    /**
     * Ids are time-like and increase within the process.
     */
    public static synchronized long newMessageId() {
        // The id follows the clock but never repeats or goes back: if the last id is 1000 and the
        // clock reads 1000, the result is 1001; if the clock reads 5000, the result is 5000. Ids
        // are unique only within this process.
        lastMessageId = Math.max(lastMessageId + 1, System.currentTimeMillis());
        return lastMessageId;
    }

    public static ClientConfigRequest createClientConfigRequest(ClientConfig client, TimeKeeper timeKeeper) {
        return new ClientConfigRequest(newMessageId(), client, timeKeeper);
    }

    public static AcknowledgementMessage createAcknowledgement(long acknowledgedMessageId) {
        return new AcknowledgementMessage(newMessageId(), acknowledgedMessageId);
    }

    public static WTPing createPing(long localStartTime, boolean pongRequired) {
        WTPing ping = new WTPing(newMessageId(), localStartTime, pongRequired);
        // Set after construction because the constructor takes no flag.
        ping.ackRequired = true;
        return ping;
    }

    public static WTPong createPong(long pingMessageId, long localStartTime, long serverTime) {
        return new WTPong(newMessageId(), pingMessageId, localStartTime, serverTime);
    }

    public static SyncClocksRequest createSyncClocksRequest() {
        return new SyncClocksRequest(newMessageId());
    }

    public static EndOSyncEvent createEndOSyncEvent(boolean receivedResponses, SyncResult stats) {
        return new EndOSyncEvent(newMessageId(), receivedResponses, stats);
    }

    public static ChiefTimeKeeperPublished createPublishMessage(TimeKeeper timeKeeper, Integer raceId, List<LaneElapsedTime> laneTimes) {
        ChiefTimeKeeperPublished published = new ChiefTimeKeeperPublished(newMessageId(), raceId, timeKeeper, laneTimes);
        published.ackRequired = true;
        return published;
    }

    public static RaceStarted createRaceStarted(Integer raceId, Long serverStartTime, Integer audioLevel) {
        return new RaceStarted(newMessageId(), raceId, serverStartTime, audioLevel);
    }

    public static WatchStopped createWatchStopped(TimeKeeper timeKeeper, Integer raceId, int elapsedMillis, Integer audioLevel) {
        WatchStopped stopped = new WatchStopped(newMessageId(), raceId, timeKeeper, elapsedMillis, audioLevel);
        stopped.ackRequired = true;
        return stopped;
    }

    public static WatchRestarted createWatchRestarted(TimeKeeper timeKeeper, Integer raceId) {
        return new WatchRestarted(newMessageId(), raceId, timeKeeper);
    }

    /**
     * Ends a manual race by marshalling it afresh with the timekeeper active, so the watch can be
     * started again.
     */
    public static RaceMarshalled createEndRaceEvent(Integer raceId) {
        // The four nulls leave those fields unset, and NON_NULL leaves them out of the JSON.
        return new RaceMarshalled(newMessageId(), raceId, null, null, null, null, TimeKeeperStatus.active);
    }
}
