package au.com.pribetia.wirelesstiming;

import static au.com.pribetia.wirelesstiming.Timing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;

import au.com.pribetia.obfuscated.ViewIds;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.recorder.StandInRecorder;

/** Sound, vibration and the screen flash, with VIBRATE granted so that the service plays alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    private final AppHost host = new AppHost();
    private StandInRecorder recorder;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        AppHost.resetEventBus();
        Timing.logIfAsked();
        recorder = new StandInRecorder(StandInRecorder.DEFAULT_BEACON_PORT);
        recorder.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
        AppHost.resetEventBus();
    }

    /** Counts the sounds, buzzes and flashes that begin while it is polled. */
    private final class Alerts {
        final Activity activity;
        int sounds;
        int buzzes;
        int flashes;
        boolean playing;
        boolean vibrating;
        boolean flashing;

        Alerts(Activity activity) {
            this.activity = activity;
        }

        boolean poll() {
            boolean nowPlaying = player.isReallyPlaying();
            boolean nowVibrating = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
            Drawable background = activity.findViewById(android.R.id.content).getBackground();
            boolean nowFlashing = background instanceof ColorDrawable
                    && ((ColorDrawable) background).getColor() == activity.getColor(R.color.neutral);
            sounds += nowPlaying && !playing ? 1 : 0;
            buzzes += nowVibrating && !vibrating ? 1 : 0;
            flashes += nowFlashing && !flashing ? 1 : 0;
            playing = nowPlaying;
            vibrating = nowVibrating;
            flashing = nowFlashing;
            return true;
        }

        boolean counted(int each) {
            return poll() && sounds == each && buzzes == each && flashes == each;
        }
    }

    @Test
    public void raceEventsAlertOnceAndAFailedStopFiveTimes() {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        assertEquals(R.raw.alert_sound, player.getSourceResId());
        Alerts marshalled = new Alerts(activity);
        recorder.command("marshal 4");
        assertTrue(AppHost.await(() -> marshalled.counted(1), 3000));

        recorder.command("start");
        Timing.awaitRunning(activity);
        recorder.stop();
        assertTrue(AppHost.await(() -> !"Connected".equals(text(activity, ViewIds.connection_state)), 10000));
        Alerts failed = new Alerts(activity);
        Timing.pressVolumeDown(activity);
        assertTrue(AppHost.await(() -> failed.counted(5), 4000));
        AppHost.await(failed::poll, 700);
        assertTrue(failed.sounds + " " + failed.buzzes + " " + failed.flashes, failed.counted(5));
    }
}
