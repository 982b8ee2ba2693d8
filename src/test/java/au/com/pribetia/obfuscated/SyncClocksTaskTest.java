/*
 * Tests SyncClocksTask by feeding it paired requests and responses with chosen device send and
 * receipt times and server stamps, then reading the clock delta and round-trip statistics it
 * keeps.
 */
package au.com.pribetia.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pribetia.wirelesstiming.event.SyncClocksRequest;
import au.com.pribetia.wirelesstiming.event.SyncClocksResponse;

import org.junit.Test;

/** One sync round: the clock delta comes from the fastest round trip, at its midpoint. */
public class SyncClocksTaskTest {
    private final SyncClocksTask task = new SyncClocksTask();

    /** A request sent at sent (device clock) and answered at received, stamped serverTime. */
    private boolean round(long id, long sent, long received, long serverTime) {
        task.recordRequest(new SyncClocksRequest(id), sent);
        // The request id goes in as the third argument, which lets the task pair this answer with
        // the send recorded just above.
        SyncClocksResponse response = new SyncClocksResponse(id + 100, serverTime, id);
        response.receiptTime = received;
        return task.shouldTryAgain(response);
    }

    @Test
    public void keepsTheDeltaOfTheFastestRoundTrip() {
        // The round trips take 40, 10 and 30 ms, with midpoints 1020, 2005 and 3015, so the deltas
        // are 5000, 4000 and 9000. The 10 ms trip is the fastest, so the delta is 4000, and the
        // total error sums 40+10+30=80.
        assertTrue(round(1, 1000, 1040, 1020 + 5000));
        assertTrue(round(2, 2000, 2010, 2005 + 4000));
        assertTrue(round(3, 3000, 3030, 3015 + 9000));
        assertEquals(Long.valueOf(4000), task.getClockDelta());
        assertEquals(10, task.getMinRoundTripMillis());
        assertEquals(40, task.getMaxRoundTripMillis());
        assertEquals(3, task.getResponseCount());
        assertEquals(80, task.getTotalError());
    }

    @Test
    public void stopsAskingOnceARoundTripIsFastEnoughAndIgnoresUnknownAnswers() {
        // This answers request id 99, which was never recorded, so it is neither counted nor used
        // for a delta.
        SyncClocksResponse stray = new SyncClocksResponse(200, 5000, 99);
        stray.receiptTime = 1000L;
        assertFalse(task.shouldTryAgain(stray));
        assertFalse(task.hasDelta());
        // A 4 ms trip, with midpoint 1002 against a server stamp of 702, gives a delta of -300 and
        // returns false, so no further round is asked for.
        assertFalse(round(1, 1000, 1004, 1002 - 300));
        assertEquals(Long.valueOf(-300), task.getClockDelta());
        assertEquals(1, task.getResponseCount());
    }
}
