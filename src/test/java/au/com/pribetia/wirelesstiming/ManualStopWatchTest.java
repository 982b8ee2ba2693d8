/*
 * Robolectric test of the timekeeper screen in manual mode, where only the screen's buttons and
 * the volume-down key drive the stop watch. setUp turns the manual setting on before any activity
 * exists. The test then walks one cycle of start, stop, restart, stop, reset and start again.
 * After each step it checks which buttons show or are enabled and what the stop watch and split
 * fields read.
 */
package au.com.pribetia.wirelesstiming;

import static au.com.pribetia.wirelesstiming.Timing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manual stop watch: the device's own race, with no Recorder. */
@RunWith(RobolectricTestRunner.class)
public class ManualStopWatchTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        AppHost.resetEventBus();
        Timing.logIfAsked();
        // Stored before host.start, so the activity reads manual mode when it is created.
        AppHost.settings("timekeeper.manual", true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startsStopsRestartsAndResetsWithoutARecorder() {
        TimeKeeperActivity activity = host.start();
        View start = activity.findViewById(R.id.startClockButton);
        View restart = activity.findViewById(R.id.restartClockButton);
        View reset = activity.findViewById(R.id.resetClockButton);
        assertEquals("Lane 1, Red", text(activity, R.id.timerDetails));
        // Before the race only Start shows, and Reset is disabled.
        assertTrue(start.isShown() && !restart.isShown() && !reset.isEnabled());

        start.performClick();
        assertTrue(AppHost.await(() -> !start.isShown() && restart.isShown(), 3000));
        assertFalse(restart.isEnabled());
        // The watch must be running before the stop key is pressed.
        Timing.awaitRunning(activity);

        // Volume down stops the watch, and Restart becomes enabled once it has stopped.
        Timing.pressVolumeDown(activity);
        assertTrue(AppHost.await(restart::isEnabled, 3000));
        // The split shows the time the watch stopped at.
        String stopped = text(activity, R.id.stopWatch);
        assertEquals(stopped, text(activity, R.id.splitTime));
        assertTrue(reset.isEnabled());
        // A condition that is never true makes await just wait 300 ms; the display shows tenths,
        // so a running watch would have changed.
        AppHost.await(() -> false, 300);
        assertEquals(stopped, text(activity, R.id.stopWatch));

        restart.performClick();
        // Restart resumes timing: its button turns disabled again and the display moves away from
        // the stopped value.
        assertTrue(AppHost.await(() -> !restart.isEnabled() && !text(activity, R.id.stopWatch).equals(stopped), 3000));
        Timing.pressVolumeDown(activity);
        assertTrue(AppHost.await(reset::isEnabled, 3000));

        reset.performClick();
        assertTrue(AppHost.await(() -> start.isShown() && !restart.isShown(), 3000));
        assertEquals("0.0", text(activity, R.id.stopWatch));
        assertEquals("", text(activity, R.id.splitTime));
        // After a reset, Start begins a new run.
        start.performClick();
        assertTrue(AppHost.await(() -> !start.isShown(), 3000));
        Timing.awaitRunning(activity);
    }
}
