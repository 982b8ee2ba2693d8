/*
 * Checks that the timekeeper measures times on the Recorder's clock once it has synced to a
 * Recorder whose clock is far from the device's. One test reads the offset stored in the app's
 * RaceInfoStore, the offset shown on screen and the stamp the app puts on its log lines, and then
 * times a race. The other test syncs again from the toolbar menu, and expects an alert when there
 * is no connection.
 */
package au.com.pribetia.wirelesstiming;

import static au.com.pribetia.wirelesstiming.Timing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;

import au.com.pribetia.obfuscated.BaseApplication;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.SyncClocksOffset;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.recorder.StandInRecorder;

/**
 * Clock sync against a Recorder whose clock is not the device's: the stand-in is instrumented, so
 * it reads Robolectric's clock, which AppHost turns in step with the real one from another start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "standin.recorder")
public class SyncClocksTest {
    private final AppHost host = new AppHost();
    private StandInRecorder recorder;

    @Before
    public void setUp() throws Exception {
        recorder = Timing.startRecorder();
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
    }

    /**
     * The offset the app keeps in its race store after a sync round.
     */
    private static SyncClocksOffset storedOffset(TimeKeeperActivity activity) {
        return ((BaseApplication) activity.getApplication()).getRaceInfoStore().getSyncClocksOffset();
    }

    /** The time stamp the app's logging gives a line logged now. */
    private static long logStamp() {
        // One-element array so the anonymous appender can hand the stamp back; it stays 0 if no
        // event reaches the probe.
        long[] stamp = new long[1];
        AppenderSkeleton probe = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                stamp[0] = event.getTimeStamp();
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        // The probe hangs on the log4j logger named like the tag given to Logger2.info and is
        // removed right after, so only this one line is caught.
        Logger logger = Logger.getLogger("WT.SyncClocksTest");
        logger.addAppender(probe);
        Logger2.info("WT.SyncClocksTest", "probe");
        logger.removeAppender(probe);
        return stamp[0];
    }

    @Test
    public void syncsAfterRegistrationAndTimesOnTheRecordersClock() {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        SyncClocksOffset offset = storedOffset(activity);
        // A large negative offset proves the sync measured a clock unlike the device's; a zero or
        // small offset fails here.
        assertTrue(offset.offsetMillis < -1_000_000_000L);
        assertTrue(Timing.shows(activity, R.id.deltaText, "Clock offset: " + offset.offsetMillis + " ms"));
        // Log stamps must equal the real time plus the offset within a second, so the logs are on
        // the Recorder's clock.
        assertTrue(AppHost.await(() -> Math.abs(logStamp() - System.currentTimeMillis() - offset.offsetMillis) < 1000, 3000));

        recorder.command("marshal 3");
        recorder.command("start");
        Timing.awaitRunning(activity);
        assertTrue(text(activity, R.id.stopWatch).startsWith("0."));
        Timing.pressVolumeDown(activity);
        JsonNode stopped = AppHost.awaitReceived(recorder, "WatchStopped", 5000);
        int elapsed = stopped.path("elapsedMillis").asInt();
        // Stopped within a second or so of the start, so the time stays under 2000 ms only if the
        // start time was converted with the offset.
        assertTrue(elapsed + " ms", elapsed > 0 && elapsed < 2000);
    }

    @Test
    public void syncsFromTheMenuAndAsksForAConnectionWithoutOne() {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // While connected the menu shows Connect, used here to sync again, and hides Disconnect.
        assertTrue(menu.findItem(R.id.connectButton).isVisible());
        assertFalse(menu.findItem(R.id.disconnectButton).isVisible());

        menu.performIdentifierAction(R.id.connectButton, 0);
        AppHost.awaitSynced(recorder);

        recorder.stop();
        assertTrue(AppHost.await(() -> !"Connected".equals(text(activity, R.id.connection_state)), 10000));
        // Without a connection the same item only raises an alert asking for one.
        menu.performIdentifierAction(R.id.connectButton, 0);
        AlertDialog alert = Timing.awaitAlert();
        assertNotNull(alert);
        assertEquals("Connect to the Recorder before syncing clocks.", Timing.message(alert));
    }
}
