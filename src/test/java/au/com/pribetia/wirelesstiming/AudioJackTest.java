/*
 * Tests that run the app against the recorder over the network, with the audio jack fed by a
 * source whose every sample is the value of `amplitude`, so a test changes what the jack reads
 * just by assigning that field. setUp starts the recorder and installs the source before any test
 * body runs, and tearDown undoes both along with the host. The first test follows the whole path
 * from the permission request, through a level change on the jack, to a WatchStopped message at
 * the recorder and the level on screen. The second drives headset broadcasts and the screen's
 * lifecycle, and the third drives the audio input helper alone and watches the levels it posts on
 * the event bus.
 */
package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.AudioInputHelper;
import au.com.pribetia.obfuscated.AudioSamplesEvent;
import au.com.pribetia.obfuscated.BaseApplication;
import au.com.pribetia.obfuscated.HeadsetIndicatorReceiver;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import standin.recorder.StandInRecorder;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stopping the watch from the audio jack, and the jack's indicator on the timekeeper screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AudioJackTest {
    private final AppHost host = new AppHost();
    private Application app;
    private StandInRecorder recorder;
    /** What the switch on the jack gives: the amplitude of every sample. */
    private volatile short amplitude = 100;
    /**
     * Registered on the default EventBus only by the signal-setting test.
     */
    private final Signals signals = new Signals();

    @Before
    public void setUp() throws Exception {
        recorder = Timing.startRecorder();
        app = RuntimeEnvironment.getApplication(); // made only now (lazy), after the reset
        // The jack delivers 8000 samples a second, as the app asks.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    // The app reads 8000 samples a second, so 8 samples take one millisecond: a
                    // read of 800 samples sleeps 100 ms, which paces reads as real hardware would.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // An interrupted read gives no samples rather than a filled buffer.
                    return 0;
                }
                // The field is read on every call, so a new amplitude set by the test thread takes
                // effect on the reader's next read; hence it is volatile.
                Arrays.fill(buffer, offset, offset + size, amplitude);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
        // Without this, a later test would keep reading this instance's amplitude.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void closingTheSwitchStopsTheWatchAndTheScreenShowsTheLevel() {
        // Enabled before the screen starts, so the screen asks for RECORD_AUDIO, as the next
        // assertions check.
        new AppSettings(app).setAudioJackEnabled(true);
        TimeKeeperActivity activity = host.start();
        host.followActivities();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, host.askedPermissions());
        host.answerPermissions(true);
        TextView indicator = activity.findViewById(R.id.headset_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The indicator shows the jack's level, which is 100 until the switch closes; 15 s leaves
        // time for reading to begin after the grant.
        assertTrue(AppHost.await(() -> "100".contentEquals(indicator.getText()), 15000));
        AppHost.awaitSynced(recorder);

        recorder.command("marshal 7");
        recorder.command("start");
        // Lets the watch run before the switch closes.
        AppHost.await(() -> false, 500);
        // Samples of -20000 are reported as level 20000, both in the toast and on the indicator.
        amplitude = -20000;
        assertEquals(7, AppHost.awaitReceived(recorder, "WatchStopped", 5000).path("raceId").asInt());
        String accepted = app.getString(R.string.message_audio_signal_accepted, 20000);
        assertTrue(AppHost.await(() -> ShadowToast.showedToast(accepted), 5000));
        assertTrue(AppHost.await(() -> "20000".contentEquals(indicator.getText()), 3000));
    }

    @Test
    public void indicatorFollowsTheHeadsetUntilTheScreenStops() {
        TimeKeeperActivity activity = host.start();
        TextView indicator = activity.findViewById(R.id.headset_indicator);
        // No jack setting was made, so the indicator starts hidden.
        assertEquals(View.GONE, indicator.getVisibility());

        // The indicator is enabled only for a plugged headset with a microphone: (0,0) and (1,0)
        // disable it, (1,1) enables it.
        plug(0, 0);
        assertFalse(indicator.isEnabled());
        plug(1, 1);
        assertTrue(indicator.isEnabled());
        plug(1, 0);
        assertFalse(indicator.isEnabled());

        assertTrue(headsetReceiverRegistered());
        // The receiver is registered only while the screen is started: it goes on stop and returns
        // on restart.
        host.activity.pause().stop();
        assertFalse(headsetReceiverRegistered());
        host.activity.restart().resume();
        assertTrue(headsetReceiverRegistered());
    }

    @Test
    public void theSignalSettingPicksTheLevelThatCountsAndAChangeRestartsTheReading() {
        // Granted directly, since no screen is here to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new AppSettings(app).setAudioJackEnabled(true);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // With "OPEN", a steady 20000 posts nothing within 500 ms and 100 is posted; "CLOSED"
        // below reverses the two.
        preferences.edit().putString("audiojack.signal", "OPEN").commit();
        amplitude = 20000;
        EventBus.getDefault().register(signals);
        AudioInputHelper helper = new AudioInputHelper((BaseApplication) app);
        helper.start();
        try {
            AppHost.await(() -> false, 500);
            assertTrue(signals.levels.isEmpty());
            amplitude = 100;
            assertTrue(AppHost.await(() -> signals.levels.contains(100), 3000));

            preferences.edit().putString("audiojack.signal", "CLOSED").commit();
            // Cleared after the commit, so only levels read under the new setting count.
            signals.levels.clear();
            AppHost.await(() -> false, 500);
            assertTrue(signals.levels.isEmpty());
            amplitude = 20000;
            assertTrue(AppHost.await(() -> signals.levels.contains(20000), 3000));
        } finally {
            // Stopped even when an assertion fails, so its reading does not outlive the test.
            helper.stop();
        }
    }

    /** Collects the levels of the signals the audio input posts. */
    public static final class Signals {
        /**
         * Written by the thread that posts the event and read by the test thread.
         */
        final List<Integer> levels = new CopyOnWriteArrayList<>();

        /**
         * EventBus of this generation finds subscriber methods by the name onEvent and the event's
         * type.
         */
        public void onEvent(AudioSamplesEvent event) {
            levels.add(event.level);
        }
    }

    private void plug(int state, int microphone) {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", microphone));
        // Runs the receivers before the caller asserts on the indicator.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean headsetReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof HeadsetIndicatorReceiver) {
                return true;
            }
        }
        return false;
    }
}
