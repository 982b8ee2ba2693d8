/*
 * Holds the state of one clock-sync run: request send times keyed by message id, the shortest
 * round trip seen, and the clock delta measured on that trip. It also keeps counters for the final
 * report. Send times are recorded as sends are confirmed, and each response is matched by its
 * acknowledged id and consumed once. Only a strictly shorter round trip replaces the delta,
 * because the server time is assumed to fall at the midpoint of the trip, and a shorter trip
 * leaves less room for error.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.SyncClocksRequest;
import au.com.pribetia.wirelesstiming.event.SyncClocksResponse;

import java.util.HashMap;
import java.util.Map;

public final class SyncClocksTask {
    private static final String tag = "WT." + SyncClocksTask.class.getSimpleName();

    private final Map<Long, Long> requestStartTimes = new HashMap<>();
    /**
     * Starting at Long.MAX_VALUE means the first positive round trip is always taken as the best.
     */
    private long minRoundTripMillis = Long.MAX_VALUE;
    private long maxRoundTripMillis = 0;
    private Long clockDelta;
    private int responseCount;
    private long totalError;

    void sendRequest(WebSocketManager connection) {
        connection.sendMessage(MessageFactory.createSyncClocksRequest());
    }

    synchronized void recordRequest(SyncClocksRequest request, long startTimeMillis) {
        requestStartTimes.put(request.messageId, startTimeMillis);
        Logger2.debug(tag, "#sendRequest startTime=" + startTimeMillis + " request=" + request);
    }

    // returns true if should send another request
    synchronized boolean shouldTryAgain(SyncClocksResponse response) {
        final long requestMessageId = response.acknowledgedMessageId;
        final long endTime = response.receiptTime;
        // remove makes each request id count once, so a duplicate response finds no time and
        // returns false.
        Long startTime = requestStartTimes.remove(requestMessageId);
        if (startTime == null) {
            Logger2.warn(tag, "#shouldTryAgain requestMessageId=" + requestMessageId + " was not found. Probably request from previous SyncClocksTask");
            return false;
        }

        ++responseCount;
        // Both counters are updated before the checks below, so responses that are then rejected
        // still count.
        totalError += endTime - startTime;
        // A zero or negative trip gives no usable delta, but it still asks for another request.
        if (endTime <= startTime) {
            Logger2.debug(tag, "#shouldTryAgain device clock has shifted backwards tryAgain=true minRoundTripMillis=" + minRoundTripMillis + " " + response);
            return true;
        }
        long roundTripMillis = endTime - startTime;
        if (roundTripMillis > maxRoundTripMillis) {
            maxRoundTripMillis = roundTripMillis;
        }
        if (roundTripMillis >= minRoundTripMillis) {
            Logger2.debug(tag, "#shouldTryAgain roundTripMillis=" + roundTripMillis + " tryAgain=true minRoundTripMillis=" + minRoundTripMillis + " " + response);
            return true;
        }
        minRoundTripMillis = roundTripMillis;
        // Example: sent at 1000, received at 1040, server time 1525. The trip is 40, the midpoint
        // is 1020, and the delta is 505, with the server ahead of the device.
        long serverClockMidpoint = startTime + (roundTripMillis / 2);
        clockDelta = response.serverTime - serverClockMidpoint;
        // Stops asking once a trip is 5 ms or less, or once more than 10 responses have come in.
        // Slower responses above always ask again.
        boolean tryAgain = roundTripMillis > 5 && responseCount <= 10;
        Logger2.debug(tag, "#shouldTryAgain roundTripMillis=" + roundTripMillis + " tryAgain=" + tryAgain + " " + response);
        return tryAgain;
    }

    boolean hasDelta() {
        return clockDelta != null;
    }

    long getMinRoundTripMillis() {
        return minRoundTripMillis;
    }

    public long getMaxRoundTripMillis() {
        return maxRoundTripMillis;
    }

    Long getClockDelta() {
        return clockDelta;
    }

    public int getResponseCount() {
        return responseCount;
    }

    public long getTotalError() {
        return totalError;
    }
}
