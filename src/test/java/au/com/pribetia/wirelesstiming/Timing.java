package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import standin.recorder.StandInRecorder;

import java.io.IOException;

/** Shared steps of the timing tests: settings, the synced start, reading and driving the screen. */
final class Timing {
    private Timing() {
    }

    /**
     * A timing test's start: the default bus reset for the test's application, and a stand-in
     * Recorder started on the beacon port the app listens on.
     */
    static StandInRecorder startRecorder() throws IOException {
        AppHost.resetEventBus();
        logIfAsked();
        StandInRecorder recorder = new StandInRecorder(StandInRecorder.DEFAULT_BEACON_PORT);
        recorder.start();
        return recorder;
    }

    /** Prints the app's log when the environment asks for it (TLOG=1), for looking into a failure. */
    static void logIfAsked() {
        if (System.getenv("TLOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
    }


    /**
     * Starts the app, waits until it is connected to the recorder and has synced its clock. Any
     * sync margin is good enough here, so that no sync round, nor its failed send once the
     * Recorder has gone, follows the first on a busy machine.
     */
    static TimeKeeperActivity startSynced(AppHost host, StandInRecorder recorder) {
        AppHost.settings("general.acceptableSyncClocksErrorMargin", 1000);
        TimeKeeperActivity activity = host.start();
        assertTrue(AppHost.await(() -> "Connected".equals(text(activity, R.id.connection_state)), 15000));
        AppHost.awaitSynced(recorder);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity activity, int id, String text) {
        return AppHost.await(() -> text.equals(text(activity, id)), 5000);
    }

    /** Waits for the started race's watch to tick (it shows nothing before a race, 0.0 when marshalled). */
    static void awaitRunning(Activity activity) {
        assertTrue(AppHost.await(() -> {
            String shown = text(activity, au.com.pribetia.wirelesstiming.timekeeper.R.id.stopWatch);
            return !shown.isEmpty() && !shown.equals("0.0");
        }, 5000));
    }

    static void pressVolumeDown(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    /** The alert dialog on the screen, waiting for it to show; null if none does. */
    static AlertDialog awaitAlert() {
        AlertDialog[] shown = new AlertDialog[1];
        AppHost.await(() -> {
            shown[0] = ShadowAlertDialog.getLatestAlertDialog();
            return shown[0] != null && shown[0].isShowing();
        }, 8000);
        return shown[0] != null && shown[0].isShowing() ? shown[0] : null;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
