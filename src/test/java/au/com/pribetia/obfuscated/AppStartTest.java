/*
 * Robolectric tests of the logging, crash reports, event bus and preference defaults set up at
 * start, log lines stamped with server time after a sync, auto start on boot, the screen brought
 * forward on a watch stop, and the preference upgrade. Each test starts on a reset default
 * EventBus, and tearDown stops the AppHost and clears the static logging offset so no shift leaks
 * into later tests.
 */
package au.com.pribetia.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import au.com.pribetia.wirelesstiming.AppHost;
import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import de.greenrobot.event.EventBus;

import org.acra.ACRA;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The application's start-up, start on boot, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * tearDown calls stop on it after every test, including those that never start it.
     */
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The test of start-up relies on this reset: it calls onCreate again so the bus is
        // installed as on a device.
        AppHost.resetEventBus();
    }

    @After
    public void tearDown() {
        host.stop();
        // The offset lives in a static singleton that outlives the test; clearing it keeps the
        // ten-day shift of the stamping test out of later tests' log lines.
        OffsetLoggerFactory.instance.offsetHolder.offsetMillis = null;
    }

    @Test
    public void applicationSetsUpLoggingCrashReportsBusAndPreferences() throws Exception {
        // Start-up must have swapped log4j's repository for LoggerHierarchy, so a fresh name such
        // as WT.StartTest comes back as an OffsetLogger.
        assertTrue(LogManager.getLoggerRepository() instanceof LoggerHierarchy);
        assertTrue(Logger.getLogger("WT.StartTest") instanceof OffsetLogger);
        Logger2.info("WT.StartTest", "logged at start-up");
        // One Logger2 call must reach both the timekeeper.log file, read by log(), and the Android
        // log under the same tag.
        assertTrue(log().contains("logged at start-up"));
        assertTrue(ShadowLog.getLogsForTag("WT.StartTest").stream().anyMatch(l -> l.msg.contains("logged at start-up")));
        Logger2.init(app); // as each new Application does: the log4j hierarchy is installed again

        assertTrue(ACRA.isInitialised()); // DialogsTest follows a crash to the report dialog

        app.onCreate(); // the default bus was reset by setUp: installed again as on a device
        // logNoSubscriberMessages is private in EventBus, so reflection reads it; the bus
        // installed by onCreate must have it false.
        Field logNoSubscriber = EventBus.class.getDeclaredField("logNoSubscriberMessages");
        logNoSubscriber.setAccessible(true);
        assertFalse(logNoSubscriber.getBoolean(EventBus.getDefault()));

        // The defaults applied at start: auto locate on, the volume rocker and auto start keys
        // present, and the settings version the string "3".
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(preferences.getBoolean("recorder.auto.locate", false));
        assertTrue(preferences.contains("input.volumeRocker"));
        assertTrue(preferences.contains("general.autoStart"));
        assertEquals("3", preferences.getString("settings.version", null));
    }

    @Test
    public void logRecordsAreStampedWithServerTimeOnceTheOffsetIsKnown() throws Exception {
        // The service is created before the post and destroyed at the end; the offset reaches the
        // logger factory asynchronously, hence the poll of up to 5 s.
        ServiceController<WTServiceImpl> service = Robolectric.buildService(WTServiceImpl.class).create();
        // 10 × 24 × 3600 × 1000 = 864,000,000 ms, enough that the shifted date differs from
        // today's, so a line starting with it can only come from the offset.
        long tenDays = 10L * 24 * 3600 * 1000;
        // Only the offset matters here: timestamp 0, offset ten days, error 1; the stats just
        // complete the event.
        SyncResult stats = new SyncResult(1, 1, 1, 1, 20, true);
        EventBus.getDefault().post(new SyncClocksCompletedEvent(new SyncClocksOffset(0, tenDays, 1), stats));
        assertTrue(AppHost.await(() -> OffsetLoggerFactory.instance.offsetHolder.offsetMillis != null, 5000));
        Logger2.info("WT.StartTest", "stamped with server time");
        // The expected prefix is local time plus the offset, as yyyy-MM-dd in the default time
        // zone.
        String serverDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + tenDays));
        assertTrue(log().lines().anyMatch(l -> l.startsWith(serverDay) && l.contains("stamped with server time")));
        service.destroy();
    }

    @Test
    public void bootStartsTheLauncherActivityOnlyWhenAutoStartIsSet() {
        // The 200 ms waits use a condition that never holds, only to give the boot receiver time
        // to run.
        AppHost.settings("general.autoStart", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.await(() -> false, 200);
        assertNull(shadowOf(app).getNextStartedActivity());

        AppHost.settings("general.autoStart", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.await(() -> false, 200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeKeeperActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required for an activity started from outside an activity, as a boot
        // receiver does.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** isIdle counts started activities: the service brings the screen forward only when none is shown. */
    @Test
    public void stopOrStartBringsTheScreenForwardOnlyWhenItIsHidden() {
        host.start();
        AppHost.await(() -> false, 200);
        // Drops the launch made by host.start, so only a start caused by the WatchStopped post can
        // be seen next.
        shadowOf(app).clearNextStartedActivities();
        EventBus.getDefault().post(new WatchStopped(1, 5, null, 1000, null));
        AppHost.await(() -> false, 200);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Pausing and stopping the screen makes isIdle true, the state in which a stop brings
        // TimeKeeperActivity forward again.
        host.activity.pause().stop();
        assertTrue(((BaseApplication) app).isIdle());
        EventBus.getDefault().post(new WatchStopped(2, 5, null, 1000, null));
        AppHost.await(() -> false, 200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TimeKeeperActivity.class.getName(), started.getComponent().getClassName());
        host.activity.start();
    }

    @Test
    public void preferencesAreUpgradedOnceToVersionThree() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // An unparsable version counts as older than 3: both beacon ports are reset to 8020 and
        // 8019 and the version becomes "3".
        AppHost.settings("settings.version", "not a number", "recorder.beacon.port", "9000", "recorder.beacon.port.broadcast", "9001");
        PreferencesUpgrader.upgradePreferences(app);
        assertEquals("8020", preferences.getString("recorder.beacon.port", null));
        assertEquals("8019", preferences.getString("recorder.beacon.port.broadcast", null));
        assertEquals("3", preferences.getString("settings.version", null));

        // From version 2 only the broadcast port is reset; the other port keeps 9000.
        AppHost.settings("settings.version", "2", "recorder.beacon.port", "9000", "recorder.beacon.port.broadcast", "9001");
        PreferencesUpgrader.upgradePreferences(app);
        assertEquals("9000", preferences.getString("recorder.beacon.port", null));
        assertEquals("8019", preferences.getString("recorder.beacon.port.broadcast", null));

        // The upgrade before left version 3, so running again leaves the broadcast port at 9001.
        AppHost.settings("recorder.beacon.port.broadcast", "9001");
        PreferencesUpgrader.upgradePreferences(app);
        assertEquals("9001", preferences.getString("recorder.beacon.port.broadcast", null));
    }

    /**
     * Reads the whole timekeeper.log from Logger2's log directory, decoded with the platform
     * default charset.
     */
    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(Logger2.getLogDirectory(app), "timekeeper.log").toPath()));
    }
}
