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
import android.os.Looper;
import android.os.Vibrator;

import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.recorder.StandInRecorder;

/** Sound, vibration and the screen flash, with VIBRATE granted so that the service plays alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    private final AppHost host = new AppHost();
    private StandInRecorder recorder;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        recorder = Timing.startRecorder();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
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

        /** Lets the alerts already under way end first. */
        Alerts(Activity activity) {
            this.activity = activity;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            poll();
            sounds = buzzes = flashes = 0;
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
            return sounds == each && buzzes == each && flashes == each;
        }

        /**
         * Holds the main looper's clock until the first alert begins, then turns it 10 ms at a
         * time, so that no alert of the next two seconds is missed however busy the machine is.
         */
        Alerts countFromNextAlert() throws InterruptedException {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            long end = System.currentTimeMillis() + 10000;
            while (sounds == 0 && System.currentTimeMillis() < end) {
                looper.idle();
                poll();
                Thread.sleep(5);
            }
            for (int elapsed = 0; elapsed < 2000; elapsed += 10) {
                looper.idleFor(Duration.ofMillis(10));
                poll();
            }
            return this;
        }
    }

    /**
     * Waits until the last sync round the Recorder saw has ended and none has begun for half a
     * second, so that no sync send is left to fail, and alert, once the Recorder has gone. A tick
     * before the synced start asks for another round.
     */
    private void awaitNoSyncUnderWay() {
        long[] quietSince = {System.currentTimeMillis()};
        assertTrue(AppHost.await(() -> {
            List<String> types = recorder.received().stream().map(m -> m.path("type").asText()).collect(Collectors.toList());
            if (types.lastIndexOf("SyncClocksRequest") > types.lastIndexOf("EndOSyncEvent")) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 500;
        }, 15000));
    }

    @Test
    public void raceEventsAlertOnceAndAFailedStopFiveTimes() throws Exception {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        assertEquals(R.raw.alert_sound, player.getSourceResId());
        Alerts marshalled = new Alerts(activity);
        recorder.command("marshal 4");
        assertTrue(marshalled.countFromNextAlert().counted(1));

        recorder.command("start");
        Timing.awaitRunning(activity);
        awaitNoSyncUnderWay();
        recorder.stop();
        assertTrue(AppHost.await(() -> !"Connected".equals(text(activity, R.id.connection_state)), 10000));
        Alerts failed = new Alerts(activity);
        Timing.pressVolumeDown(activity);
        failed.countFromNextAlert();
        assertTrue(failed.sounds + " " + failed.buzzes + " " + failed.flashes, failed.counted(5));
    }
}
