/*
 * Robolectric tests of three dialogs: the About box and the exit confirmation, both opened from
 * TimeKeeperActivity's menu, and the crash report dialog that ACRA starts when it handles an
 * exception. Each test resets the event bus before the lazily made application exists, and
 * tearDown stops whatever AppHost started. The crash test first starts ACRA for the current
 * application and waits for its start-up check. It then reports three crashes in turn: OK leaves
 * the report file for ACRA's sender job, Cancel deletes it, and Back finishes the dialog activity.
 */
package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.error.WylasCrashReportDialog;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.acra.ACRA;
import org.acra.config.ConfigUtils;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfiguration;
import org.acra.sender.SenderService;
import org.acra.util.StubCreator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;

/** The About, exit and crash report dialogs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialogsTest {
    /**
     * Starts TimeKeeperActivity when a test asks for it; tearDown calls stop even in tests that
     * never started it.
     */
    private final AppHost host = new AppHost();
    private Application app;

    @Before
    public void setUp() {
        AppHost.resetEventBus();
        app = RuntimeEnvironment.getApplication(); // made only now (lazy), after the reset
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aboutShowsTheAppItsVersionAndTheDevice() {
        TimeKeeperActivity activity = host.start();
        shadowOf(activity).clickMenuItem(R.id.about_item);
        // Null when no AlertDialog is showing, so the getters that follow would fail with a
        // NullPointerException rather than an assertion message.
        AlertDialog about = Screens.shownDialog();
        assertEquals("About Timekeeper", shadowOf(about).getTitle().toString());
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.versionView)).getText().toString());
        // Only the text up to the first line break is checked; whatever follows it isn't.
        assertTrue(((TextView) about.findViewById(R.id.deviceInfoView)).getText().toString().startsWith("Android SDK 35\n"));
        // Screens.click idles the main looper, so the dismissal has already happened when
        // isShowing is read.
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(about.isShowing());
    }

    @Test
    public void cancellingTheExitKeepsTheApp() {
        TimeKeeperActivity activity = host.start();
        shadowOf(activity).clickMenuItem(R.id.exit_item);
        AlertDialog exit = Screens.shownDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        Screens.click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        // Cancel must neither finish the activity nor stop a service; getNextStoppedService is
        // null when no stop was recorded.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    /**
     * ACRA starts once per JVM, for the first application; Robolectric makes a new one for each
     * test. This starts it for this test's application, as the application does at its start.
     */
    private void startAcra() throws ReflectiveOperationException {
        // The field is private, so it is reached by reflection; putting a fresh stub there lets
        // ACRA.init below set up reporting for this test's application.
        Field singleton = ACRA.class.getDeclaredField("errorReporterSingleton");
        singleton.setAccessible(true);
        singleton.set(null, StubCreator.createErrorReporterStub());
        ACRA.init(app);
    }

    @Test
    public void crashShowsTheReportDialogWhoseOkSendsAndCancelDrops() throws Exception {
        startAcra();
        // ACRA's start-up check (it clears reports of older installs) has its turn first.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Waits up to 5 seconds for ACRA to store its version value in the default preferences, so
        // that check has run before the report below is made.
        assertTrue(AppHost.await(() -> preferences.getInt("acra.lastVersionNr", 0) == 1000000, 5000));
        ACRA.getErrorReporter().handleException(new IllegalStateException("crash for the test"));
        // The handled exception makes ACRA start WylasCrashReportDialog, and the intent is
        // recorded on the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WylasCrashReportDialog.class.getName(), intent.getComponent().getClassName());
        // The report written for this crash; the test keeps the file to check later whether it is
        // still on disk.
        File report = (File) intent.getSerializableExtra("REPORT_FILE");

        // Building the activity from the same intent runs its setup, which shows the dialog
        // checked next.
        WylasCrashReportDialog dialog = Robolectric.buildActivity(WylasCrashReportDialog.class, intent).setup().get();
        assertEquals("Timekeeper has stopped", shadowOf(Screens.shownDialog()).getTitle().toString());
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isFinishing());
        // The report waits for ACRA's sender, which runs as a job that Robolectric does not run.
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Polled for up to 5 seconds, because the job may be scheduled only after the click has
        // returned.
        assertTrue(AppHost.await(() -> !jobs.getAllPendingJobs().isEmpty(), 5000));
        assertEquals(SenderService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // The report stays on disk, waiting for that job.
        assertTrue(report.exists());
        // The HTTP sender settings are read from a configuration built for this application.
        HttpSenderConfiguration http = ConfigUtils.getPluginConfiguration(new CoreConfigurationBuilder(app).build(), HttpSenderConfiguration.class);
        assertTrue(http.uri().startsWith("https://")); // the report holds the stack trace and secure settings

        // Cancel drops the next report instead.
        ACRA.getErrorReporter().handleException(new IllegalStateException("second crash for the test"));
        // Each handleException starts its own dialog activity, so the next started intent belongs
        // to the second crash.
        Intent second = shadowOf(app).getNextStartedActivity();
        File dropped = (File) second.getSerializableExtra("REPORT_FILE");
        WylasCrashReportDialog cancelled = Robolectric.buildActivity(WylasCrashReportDialog.class, second).setup().get();
        Screens.click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertTrue(AppHost.await(() -> !dropped.exists(), 5000)); // ACRA deletes it on a thread of its own

        // Back closes the dialog, and the activity with it.
        ACRA.getErrorReporter().handleException(new IllegalStateException("third crash for the test"));
        WylasCrashReportDialog backed = Robolectric.buildActivity(WylasCrashReportDialog.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Back cancels the dialog; idling the looper delivers that cancel, and the activity
        // finishes.
        Screens.shownDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backed.isFinishing());
    }
}
