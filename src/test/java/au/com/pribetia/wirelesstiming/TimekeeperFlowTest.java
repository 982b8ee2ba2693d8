/*
 * Runs the timekeeper from a cold start against a StandInRecorder. It waits for the beacon-located
 * connection and the first sync, then marshals and starts race 5 and stops it with a volume key
 * press.
 */
package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.recorder.StandInRecorder;

/**
 * The lane timekeeper's whole job against the stand-in Recorder: locate it by its beacon,
 * register, sync clocks, then stop the started race with the volume key.
 */
@RunWith(RobolectricTestRunner.class)
public class TimekeeperFlowTest {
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

    @Test
    public void locatesConnectsSyncsAndSendsTheStop() {
        // Started directly rather than through Timing.startSynced, so the app uses its default
        // sync margin.
        TimeKeeperActivity activity = host.start();
        TextView state = activity.findViewById(R.id.connection_state);
        assertTrue(AppHost.await(() -> "Connected".contentEquals(state.getText()), 15000));
        AppHost.awaitSynced(recorder);

        recorder.command("marshal 5");
        recorder.command("start");
        // The condition is never true, so this is a fixed 500 ms pause that lets the watch run
        // before the stop.
        AppHost.await(() -> false, 500);
        // Only the key-down event is sent, which is enough to stop the watch.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));

        JsonNode stopped = AppHost.awaitReceived(recorder, "WatchStopped", 5000);
        assertNotNull(stopped);
        assertEquals(5, stopped.path("raceId").asInt());
        assertTrue(stopped.path("ackRequired").asBoolean());
        // The stop asks for an acknowledgement and covers at least 400 ms of the 500 ms pause.
        assertTrue(stopped.path("elapsedMillis").asInt() >= 400);
    }
}
