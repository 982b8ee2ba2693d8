/*
 * Drives TimeKeeperActivity and WTServiceImpl under Robolectric through AppHost, which builds the
 * service, hands its binder to the activity and starts it with the intent the activity sent. The
 * tests check the foreground notification, the fragments each mode setting picks, the menu and key
 * handling, and the permission requests made on resume. Settings are written through
 * AppHost.settings before the activity starts or before it is cycled through stop and start,
 * because the activity reads them at that point. Every test begins with a fresh default event bus
 * and ends with host.stop.
 */
package au.com.pribetia.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import au.com.pribetia.wirelesstiming.AppHost;
import au.com.pribetia.wirelesstiming.dialog.ExitConfirmationDialog;
import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.settings.SettingsActivity;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timekeeper screen, its service, menu, keys and permissions. */
@RunWith(RobolectricTestRunner.class)
public class TimekeeperScreenTest {
    /**
     * Holds the activity and service controllers of the current test; tearDown relies on it to
     * destroy both.
     */
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears any bus left by an earlier test, so the activity and service register on the one
        // the current Application installs.
        AppHost.resetEventBus();
    }

    @After
    public void tearDown() {
        // Finishes any screens opened over the timekeeper, destroys the activity and then the
        // service, and resets the bus again.
        host.stop();
    }

    @Test
    public void screenRunsTheServiceInTheForegroundAndShowsTheAutoModeFragments() {
        TimeKeeperActivity activity = host.start();
        WTServiceImpl service = host.service.get();
        assertNotNull(activity.getSupportActionBar());
        // The Up flag is what makes the android.R.id.home item reachable, which the menu test
        // clicks to open the exit dialog.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The channel id checked here must match the id used when looking up the registered
        // channel below, or getNotificationChannel returns null.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("com.pribetia.wirelesstiming.service", notification.getChannelId());
        assertEquals(app.getString(R.string.service_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.service_text_timekeeper), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.serviceChannelName), manager.getNotificationChannel("com.pribetia.wirelesstiming.service").getName());

        // The activity must hold the very instance whose binder AppHost handed to bindService, not
        // a copy.
        assertSame(service, activity.getService());
        assertTrue(service.isLocating());
        // The condition is always false, so this just turns the main looper for 300 ms of real
        // time, letting posted fragment work finish before the tags are looked up.
        AppHost.await(() -> false, 300);
        FragmentManager fragments = activity.getFragmentManager();
        for (String tag : new String[] {"stop_watch_tag", "sync_clocks_tag", "connection_tag"}) {
            assertSame(tag, service, ((BaseFragment) fragments.findFragmentByTag(tag)).getService());
        }
        // With no mode settings written, auto mode is in force, so the manual stop watch is
        // absent.
        assertNull(fragments.findFragmentByTag("manual_stop_watch_tag"));
    }

    @Test
    public void serviceRestartedWithoutIntentRebuildsItsStartDataFromPreferences() {
        // The first service gets a full start intent, runs one start command and is destroyed.
        // Only what it saved can explain the second service's notification.
        ServiceController<WTServiceImpl> first = Robolectric.buildService(WTServiceImpl.class, WTServiceImpl.createStartIntent(app,
                TimeKeeperActivity.class, R.drawable.ic_toolbar, R.string.service_title, R.string.service_text_timekeeper, ClientType.TimeKeeper));
        first.create().startCommand(0, 1).destroy();

        host.service = Robolectric.buildService(WTServiceImpl.class).create();
        // A null intent is what Android passes when it restarts a service without redelivering its
        // intent. The title, text and target activity must therefore come from saved preferences.
        host.service.get().onStartCommand(null, 0, 2);
        Notification notification = shadowOf(host.service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.service_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.service_text_timekeeper), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(TimeKeeperActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theServicesTimerThreadEndsWhenStoppedWithTheTimerOff() throws Exception {
        // The test Application must be a BaseApplication, or this cast throws before the timer is
        // built.
        TimerController timer = new TimerController((BaseApplication) app); // as the service starts and stops it
        timer.start();
        // Reads the private field by name, so renaming timerThread breaks this test rather than
        // the app.
        Field field = TimerController.class.getDeclaredField("timerThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(timer);
        // WAITING, unlike TIMED_WAITING, means the thread is parked with no timeout. Up to 5 s is
        // allowed for it to start and reach that wait.
        assertTrue(AppHost.await(() -> thread.getState() == Thread.State.WAITING, 5000));
        timer.stop();
        // The timed join makes a thread that never ends fail the assertion below instead of
        // hanging the run.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    /** Manual mode shows its stop watch alone and never locates; it wins over chief; chief adds sync and connection. */
    @Test
    public void modeSettingsPickTheFragmentsOnEveryStart() {
        // Both settings are written before start. Manual must win, so none of the chief or auto
        // fragments may appear.
        AppHost.settings("timekeeper.manual", true, "timekeeper.chiefTimekeeper", true);
        TimeKeeperActivity activity = host.start();
        FragmentManager fragments = activity.getFragmentManager();
        // Fragment transactions committed during start are applied only here, which lets the tag
        // lookups see them.
        fragments.executePendingTransactions();
        assertNotNull(fragments.findFragmentByTag("manual_stop_watch_tag"));
        for (String tag : new String[] {"chief_timekeeper_tag", "stop_watch_tag", "sync_clocks_tag", "connection_tag"}) {
            assertNull(tag, fragments.findFragmentByTag(tag));
        }
        assertFalse(host.service.get().isLocating());

        // Chief stays true from above, so turning manual off should bring in the chief, sync and
        // connection fragments.
        AppHost.settings("timekeeper.manual", false);
        // The activity is cycled through stop and start rather than recreated, which shows the
        // fragments are picked again on each start.
        host.activity.pause().stop().start().resume();
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("manual_stop_watch_tag"));
        for (String tag : new String[] {"chief_timekeeper_tag", "sync_clocks_tag", "connection_tag"}) {
            assertNotNull(tag, fragments.findFragmentByTag(tag));
        }
    }

    @Test
    public void menuBackAndUpOpenTheirScreensAndDialogs() {
        TimeKeeperActivity activity = host.start();
        Menu menu = new RoboMenu(activity);
        // RoboMenu lets the activity inflate its options menu without a real action bar, so each
        // item id can be checked.
        activity.onCreateOptionsMenu(menu);
        for (int id : new int[] {R.id.settings_item, R.id.send_logs_item, R.id.about_item, R.id.exit_item}) {
            assertNotNull(menu.findItem(id));
        }

        shadowOf(activity).clickMenuItem(R.id.settings_item);
        // getNextStartedActivity takes the intent off the queue, so later clicks that start
        // nothing leave it empty.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.send_logs_item); // no Recorder found yet: nowhere to send the logs
        assertEquals(app.getString(ResourceIds.noLogPathMessage), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.about_item);
        assertTrue(activity.getFragmentManager().findFragmentByTag("about_dialog") instanceof AboutDialogFragment);

        // The headset key is consumed, yet it must open no alert dialog.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        assertNull(activity.getFragmentManager().findFragmentByTag("alert_dialog"));
        // Exit, Up and Back each open the exit confirmation (its OK would end the process).
        shadowOf(activity).clickMenuItem(R.id.exit_item);
        // Each call dismisses the dialog and applies the removal. The next lookup under
        // alert_dialog therefore finds only a newly shown dialog, not the previous one.
        assertExitDialogShownThenCancel(activity);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertExitDialogShownThenCancel(activity);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertExitDialogShownThenCancel(activity);
    }

    /** The volume keys stop the watch only if allowed, in a started race; otherwise at most one warning in 5 s. */
    @Test
    public void volumeKeysFollowTheVolumeRockerSetting() {
        // Written before start, so the activity begins with the rocker disallowed.
        AppHost.settings("input.volumeRocker", false);
        TimeKeeperActivity activity = host.start();
        // Registered after start, so only events posted from here on are captured.
        TestSupport.Events events = TestSupport.Events.capture();
        // Both keys are consumed even when disallowed, so the system volume never changes.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Two presses in quick succession give one toast, because the warning is held back within
        // its window.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.error_ignoring_volume_rocker_for_race_stop), ShadowToast.getTextOfLatestToast());

        AppHost.settings("input.volumeRocker", true);
        // The cycle makes the activity read the changed setting again.
        host.activity.pause().stop().start().resume();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        AppHost.await(() -> false, 1500); // a stop before clock sync is deferred 1 s
        // No race has been started, so even an allowed press posts no WatchStopped after the
        // deferral.
        assertTrue(events.of(WatchStopped.class).isEmpty());
        // The toast count is unchanged, so the allowed press showed no warning.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void resumeAsksForAudioAndNetworkPermissionsWithTheirRationales() {
        // With the audio jack enabled, resume asks for RECORD_AUDIO as well as the network
        // permission.
        AppHost.settings("input.audiojack", true);
        TimeKeeperActivity activity = host.start();
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode); // asked directly, after the audio request
        assertEquals(Manifest.permission.CHANGE_NETWORK_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once rationales are flagged, the next resume shows explanatory dialogs instead of
        // requesting directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CHANGE_NETWORK_STATE, true);
        host.activity.pause().resume();
        // Joins the messages of every dialog shown, so the checks below hold whatever order the
        // two rationales appear in.
        String rationales = ShadowDialog.getShownDialogs().stream()
                .map(d -> String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage())).reduce("", String::concat);
        assertTrue(rationales.contains(app.getString(R.string.recordAudioPermissionMessage)));
        assertTrue(rationales.contains(app.getString(R.string.changeNetworkStatePermissionMessage)));

        // Granting request code 5 must register exactly one network callback with the connectivity
        // service.
        activity.onRequestPermissionsResult(5, new String[] {Manifest.permission.CHANGE_NETWORK_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());

        // Denying request code 1 must show the denial toast and also switch the audio jack setting
        // off, so it is not asked for again.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.audioDeniedToast), ShadowToast.getTextOfLatestToast());
        assertFalse(new AppSettings(app).isAudioJackEnabled());
    }

    /**
     * Fails if the exit dialog is not shown. It dismisses the dialog instead of confirming it,
     * because its OK would end the test process.
     */
    private static void assertExitDialogShownThenCancel(TimeKeeperActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        ExitConfirmationDialog dialog = (ExitConfirmationDialog) activity.getFragmentManager().findFragmentByTag("alert_dialog");
        assertNotNull(dialog);
        dialog.dismiss();
        activity.getFragmentManager().executePendingTransactions();
    }
}
