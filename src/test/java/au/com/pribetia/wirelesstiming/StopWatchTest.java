/*
 * Drives the lane timekeeper screen with race commands from a StandInRecorder, and checks both
 * what the screen shows and what the Recorder receives. Every test starts with Timing.startSynced,
 * then marshals and starts a race by recorder command. It then stops the watch with the audio jack
 * switch, a touch pad lane or the volume key. setUp and tearDown share the recorder and the host.
 * tearDown also clears the audio source that plugInSwitch sets. stopUnsent is the shared opening
 * of the tests in which the Recorder is gone when the stop is made.
 */
package au.com.pribetia.wirelesstiming;

import static au.com.pribetia.wirelesstiming.Timing.shows;
import static au.com.pribetia.wirelesstiming.Timing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.recorder.StandInRecorder;

/** The lane timekeeper's automatic stop watch against the stand-in Recorder. */
@RunWith(RobolectricTestRunner.class)
public class StopWatchTest {
    /**
     * Owns the app under test; tearDown stops it before the recorder so the app does not outlive
     * its Recorder.
     */
    private final AppHost host = new AppHost();
    private StandInRecorder recorder;
    /**
     * Written by the test thread and read by the thread that reads the audio input, hence
     * volatile.
     */
    private volatile boolean switchClosed;

    @Before
    public void setUp() throws Exception {
        recorder = Timing.startRecorder();
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
        // ShadowAudioRecord keeps the source after the test, so it is cleared here so that no
        // later test reads this switch.
        ShadowAudioRecord.clearSource();
    }

    /** The audio jack with a switch that closes for one buffer when told, read at the real rate. */
    private void plugInSwitch() {
        // Both the permission and the input.audiojack setting are needed before the activity
        // starts, which is why plugInSwitch runs ahead of Timing.startSynced.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppHost.settings("input.audiojack", true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // A closed switch fills the buffer at full scale (32767, the level the toast names
                // later); the flag is then cleared, so the signal lasts exactly one buffer.
                short level = switchClosed ? Short.MAX_VALUE : 0;
                switchClosed = false;
                Arrays.fill(buffer, offset, offset + size, level);
                try {
                    // Sleeping size/8 ms paces reads at 8 samples per millisecond, for example 800
                    // samples take 100 ms, so the input arrives at a steady rate rather than as
                    // fast as it can be read.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // Keeps the interrupt visible to the reading thread instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
                // Reports the whole requested size as read, so the reader never sees a short
                // buffer.
                return size;
            }
        });
    }

    @Test
    public void showsTheRaceRunsAndStopsOnTheAudioJackThenRestarts() {
        plugInSwitch();
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        // With no lane settings the timekeeper is lane 1, Red, which the status commands in
        // followsTheRecordersRaceStates also address.
        assertEquals("Lane 1, Red", text(activity, R.id.timerDetails));

        recorder.command("marshal 5");
        assertTrue(shows(activity, R.id.raceDescription, "Event 5 Heat 1\nStand-in race 5"));
        assertEquals("Stand-in Athlete 5", text(activity, R.id.athleteName));
        // A marshalled race that has not started shows 0.0; before any race the watch is empty.
        assertEquals("0.0", text(activity, R.id.stopWatch));

        recorder.command("start");
        // Waits until the watch reads at least 0.3 before closing the switch; the string
        // comparison works because every shown time from 0.3 upward sorts at or after it.
        assertTrue(AppHost.await(() -> text(activity, R.id.stopWatch).compareTo("0.3") >= 0, 5000));
        switchClosed = true;
        JsonNode stopped = AppHost.awaitReceived(recorder, "WatchStopped", 5000);
        assertNotNull(stopped);
        assertEquals(5, stopped.path("raceId").asInt());
        int elapsed = stopped.path("elapsedMillis").asInt();
        // The stop time must be at least 200 ms and a whole multiple of 10 ms; the elapsed value
        // is put in the message so a failure shows it.
        assertTrue(elapsed + " ms", elapsed >= 200 && elapsed % 10 == 0);
        // The watch shows seconds and tenths, truncated, so for example 1234 ms shows as 1.2 and
        // 305 ms as 0.3.
        String time = String.format("%d.%d", elapsed / 1000, elapsed % 1000 / 100);
        assertTrue(shows(activity, R.id.stopWatch, time));
        assertEquals("Audio signal accepted (level 32767)", ShadowToast.getTextOfLatestToast());
        // The stop is posted here once sent and again once acknowledged, which pauses the watch
        // again: restart after both.
        assertTrue(AppHost.await(() -> ShadowToast.shownToastCount() == 2, 3000));

        // Restart is enabled only after the stop; clicking it sends WatchRestarted, moves the
        // stopped time to the split line and disables the button again.
        View restart = activity.findViewById(R.id.restartClockButton);
        assertTrue(restart.isEnabled());
        restart.performClick();
        assertNotNull(AppHost.awaitReceived(recorder, "WatchRestarted", 5000));
        assertTrue(shows(activity, R.id.splitTime, time));
        assertFalse(restart.isEnabled());
    }

    @Test
    public void touchPadLaneRestartsItselfAfterItsStop() {
        // A TouchPad lane needs no restart click, unlike a coloured lane.
        AppHost.settings("timekeeper.colour", "TouchPad");
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        recorder.command("marshal 6");
        recorder.command("start");
        Timing.awaitRunning(activity);
        Timing.pressVolumeDown(activity);
        assertNotNull(AppHost.awaitReceived(recorder, "WatchStopped", 3000));
        // The paused overlay shows after the stop, and the app's own WatchRestarted, arriving
        // within 8 s, hides it again.
        assertTrue(AppHost.await(() -> activity.findViewById(R.id.touchpadPaused).isShown(), 3000));

        JsonNode restarted = AppHost.awaitReceived(recorder, "WatchRestarted", 8000);
        assertNotNull(restarted);
        // The restart identifies its lane by the timekeeper colour setting.
        assertEquals("TouchPad", restarted.path("timeKeeper").path("timeKeeperColour").asText());
        assertTrue(AppHost.await(() -> !activity.findViewById(R.id.touchpadPaused).isShown(), 3000));
    }

    @Test
    public void followsTheRecordersRaceStates() {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        View deactivated = activity.findViewById(R.id.deactivated);
        View restart = activity.findViewById(R.id.restartClockButton);
        recorder.command("marshal 8");
        assertTrue(shows(activity, R.id.athleteName, "Stand-in Athlete 8"));
        // Status commands address lane 1 Red: inactive shows the deactivated view, and paused
        // enables Restart until the lane is active again.
        recorder.command("status 1 Red inactive");
        assertTrue(AppHost.await(deactivated::isShown, 3000));
        recorder.command("status 1 Red active");
        assertTrue(AppHost.await(() -> !deactivated.isShown(), 3000));

        recorder.command("start");
        Timing.awaitRunning(activity);
        recorder.command("status 1 Red paused");
        assertTrue(AppHost.await(restart::isEnabled, 3000));
        recorder.command("status 1 Red active");
        assertTrue(AppHost.await(() -> !restart.isEnabled(), 3000));
        Timing.awaitRunning(activity);
        Timing.pressVolumeDown(activity);
        int elapsed = AppHost.awaitReceived(recorder, "WatchStopped", 3000).path("elapsedMillis").asInt();
        String time = String.format("%d.%d", elapsed / 1000, elapsed % 1000 / 100);
        assertTrue(shows(activity, R.id.stopWatch, time));
        // The stop's acknowledgement may still be on its way, and it pauses this timekeeper again.
        recorder.command("finalise");
        // Finalising hides the split line but keeps the stopped time shown and Restart disabled.
        assertTrue(AppHost.await(() -> !activity.findViewById(R.id.splitTime).isShown(), 3000));
        assertEquals(time, text(activity, R.id.stopWatch));
        assertFalse(restart.isEnabled());

        // After a reset the description shows only its empty two-line form ("\n"), and the watch
        // and athlete are blank; deleting a marshalled race does the same.
        recorder.command("reset");
        assertTrue(shows(activity, R.id.athleteName, ""));
        assertEquals("\n", text(activity, R.id.raceDescription));
        assertEquals("", text(activity, R.id.stopWatch));
        recorder.command("marshal 9");
        assertTrue(shows(activity, R.id.athleteName, "Stand-in Athlete 9"));
        recorder.command("delete");
        assertTrue(shows(activity, R.id.raceDescription, "\n"));
    }

    /** Stops while the Recorder is away; returns the alert and the time it names. */
    private android.app.AlertDialog stopUnsent(TimeKeeperActivity activity) {
        recorder.command("marshal 7");
        recorder.command("start");
        Timing.awaitRunning(activity);
        // Stopping the recorder drops the connection; the stop is only pressed once the screen no
        // longer says Connected, so its send fails.
        recorder.stop();
        assertTrue(AppHost.await(() -> !"Connected".equals(text(activity, R.id.connection_state)), 10000));
        Timing.pressVolumeDown(activity);
        android.app.AlertDialog alert = Timing.awaitAlert();
        assertNotNull(alert);
        // The message is passed as the assertion text so a mismatch shows what was displayed.
        assertTrue(Timing.message(alert), Timing.message(alert).matches("Sending the stop failed \\(.*\\)\\. Time: \\d+\\.\\d\\. Send again\\?"));
        return alert;
    }

    @Test
    public void aStopTheRecorderDoesNotAcknowledgeIsResentUnderItsIdWithTheAlert() throws Exception {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        recorder.command("marshal 7");
        recorder.command("start");
        Timing.awaitRunning(activity);
        // With acknowledgements off, the app resends the same WatchStopped (same messageId) and
        // then asks with an alert whether to send again.
        recorder.command("acks off");
        Timing.pressVolumeDown(activity);
        JsonNode sent = AppHost.awaitReceived(recorder, "WatchStopped", 5000);
        JsonNode resent = AppHost.awaitReceived(recorder, "WatchStopped", 10000);
        assertEquals(sent.path("messageId"), resent.path("messageId"));
        android.app.AlertDialog alert = Timing.awaitAlert();
        assertNotNull(alert);
        assertTrue(Timing.message(alert), Timing.message(alert).matches("The Recorder did not acknowledge the stop\\. Time: \\d+\\.\\d\\. Send again\\?"));
    }

    @Test
    public void anUnsentStopIsResentOnRequestAndWhenTheRecorderIsBack() throws Exception {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        android.app.AlertDialog alert = stopUnsent(activity);
        // Send again while the Recorder is still away fails once more, so a new alert replaces the
        // first.
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        android.app.AlertDialog again = Timing.awaitAlert();
        assertTrue(again != null && again != alert);

        // Once the Recorder is back, the pending stop for race 7 is delivered and the alert closes
        // on its own.
        recorder.start();
        JsonNode stopped = AppHost.awaitReceived(recorder, "WatchStopped", 15000);
        assertNotNull(stopped);
        assertEquals(7, stopped.path("raceId").asInt());
        assertTrue(AppHost.await(() -> !again.isShowing(), 3000));
    }

    @Test
    public void aCancelledStopIsNotSent() throws Exception {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        android.app.AlertDialog alert = stopUnsent(activity);
        // Cancelling drops the stop: the Recorder never receives a WatchStopped, even after it
        // comes back.
        alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // The Recorder pauses this lane meanwhile: the app shows Restart once it has its answer.
        recorder.command("status 1 Red paused");
        recorder.start();
        View restart = activity.findViewById(R.id.restartClockButton);
        assertTrue(AppHost.await(restart::isEnabled, 15000));
        restart.performClick();
        assertNotNull(AppHost.awaitReceived(recorder, "WatchRestarted", 5000));
        assertTrue(recorder.received().stream().noneMatch(m -> m.path("type").asText().equals("WatchStopped")));
    }

    @Test
    public void anUnsentStopOfARaceTheRecorderLeftIsShownNotSent() throws Exception {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        android.app.AlertDialog alert = stopUnsent(activity);
        // Takes the time from the alert, for example "Time: 1.4. Send again?" yields 1.4, to check
        // that the later message names it.
        String time = Timing.message(alert).replaceAll(".*Time: ([0-9.]+)\\..*", "$1");
        recorder.command("reset"); // the Recorder comes back with no current race

        recorder.start();
        // Each try waits up to 8 s for an alert; the outer wait stops after 15 s.
        assertTrue(AppHost.await(() -> {
            android.app.AlertDialog shown = Timing.awaitAlert();
            return shown != alert && Timing.message(shown).equals("The Recorder has moved on to another race. Your time " + time + " was not sent.");
        }, 15000));
    }
}
