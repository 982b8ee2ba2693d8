/*
 * Robolectric tests of sending log files to the Recorder over HTTP, with a recorder started in
 * setUp that records the names and contents of what it receives. Two tests go through the
 * timekeeper's menu. The others call SendLogsTask directly through upload, using a folder and path
 * of their own. They check which files are picked, and that a missing folder, an error status or
 * an unreachable recorder each ends in a toast. Results are awaited through toast texts.
 */
package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import au.com.pribetia.obfuscated.ResourceIds;
import au.com.pribetia.obfuscated.SendLogsTask;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import standin.recorder.StandInRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sending the log files to the Recorder from the menu, and which files go. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendLogsTest {
    /**
     * Gives each test a fresh folder for log files, which is deleted afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final AppHost host = new AppHost();
    private Application app;
    private StandInRecorder recorder;

    @Before
    public void setUp() throws Exception {
        recorder = Timing.startRecorder();
        app = RuntimeEnvironment.getApplication(); // made only now (lazy), after the reset
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
    }

    @Test
    public void menuSendsTheLogsToTheRecorder() {
        TimeKeeperActivity activity = host.start();
        // The config request shows that the app has reached the recorder before the menu sends; it
        // is given up to 15 seconds.
        assertNotNull(AppHost.awaitReceived(recorder, "ClientConfigRequest", 15000));
        shadowOf(activity).clickMenuItem(R.id.send_logs_item);
        assertTrue(awaitToast(app.getString(R.string.logFilesSent)));
        assertTrue(recorder.uploads().contains("timekeeper.log"));
    }

    @Test
    public void withoutARecorderOrItsServiceTheMenuSaysSo() {
        // Stopped before the app starts, so the app never connects to it.
        recorder.stop();
        TimeKeeperActivity activity = host.start();
        shadowOf(activity).clickMenuItem(R.id.send_logs_item);
        // Pins ResourceIds.noLogPathMessage to this id, so the string looked up below is the one
        // expected.
        assertEquals(0x7f0800b9, ResourceIds.noLogPathMessage);
        assertEquals(app.getString(ResourceIds.noLogPathMessage), String.valueOf(ShadowToast.getTextOfLatestToast()));

        // The service's process dies: the menu says the same.
        shadowOf(app).getBoundServiceConnections().forEach(connection -> connection.onServiceDisconnected(new ComponentName(app, WTServiceImpl.class)));
        // Cleared so that the next check can only pass on a toast from the second menu click.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.send_logs_item);
        assertEquals(app.getString(ResourceIds.noLogPathMessage), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyTheTenNewestFilesGo() throws Exception {
        List<String> names = new ArrayList<>();
        // Twelve files, two more than are sent, so the two oldest must be left out.
        for (int i = 0; i < 12; i++) {
            File file = folder.newFile("app.log." + i);
            Files.writeString(file.toPath(), "line " + i);
            // Since 7 and 12 share no factor, i*7%12 gives each file a different minute from 0 to
            // 11, in an order unlike the names: app.log.5 gets 11 (newest), while app.log.0 gets 0
            // and app.log.7 gets 1, so those two are dropped.
            file.setLastModified(1_000_000_000_000L + (i * 7 % 12) * 60_000L);
            names.add(file.getName());
        }
        // Sorts the names newest first by comparing b's time with a's.
        names.sort((a, b) -> Long.compare(new File(folder.getRoot(), b).lastModified(), new File(folder.getRoot(), a).lastModified()));
        upload("/sendlogs", folder.getRoot());
        assertTrue(awaitToast(app.getString(R.string.logFilesSent)));
        List<String> sent = recorder.uploads();
        Collections.sort(sent);
        // The first ten of that order are the newest; both lists are then sorted by name, so the
        // order of sending doesn't matter.
        List<String> newest = new ArrayList<>(names.subList(0, 10));
        Collections.sort(newest);
        assertEquals(newest, sent);
        for (String name : sent) { // each file arrives as it is, the last one too
            assertEquals("line " + name.substring("app.log.".length()), recorder.uploadContent(name));
        }
    }

    @Test
    public void aMissingFolderOrARefusedUploadIsToasted() throws Exception {
        // A folder that doesn't exist yields the no-files toast.
        upload("/sendlogs", new File(folder.getRoot(), "none"));
        assertTrue(awaitToast(app.getString(R.string.noLogFilesToSend)));

        folder.newFile("app.log");
        // A path the recorder doesn't serve is answered with 404.
        upload("/nowhere", folder.getRoot());
        // The status and the start of the server's answer (the stand-in may send more after it).
        assertTrue(awaitLatestToast(app.getString(R.string.logUploadFailedWithStatus, 404, "[Not found: POST /nowhere")));
        // The refused upload stores nothing.
        assertTrue(recorder.uploads().isEmpty());

        // With the recorder stopped the connection fails; the empty argument leaves only the
        // message's fixed text, which awaitLatestToast matches as the toast's start.
        recorder.stop();
        upload("/sendlogs", folder.getRoot());
        assertTrue(awaitLatestToast(app.getString(R.string.logUploadError, "")));
    }

    private void upload(String path, File folder) {
        // A bare activity gives the task its context without starting the timekeeper screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SendLogsTask(activity, "http://" + recorder.getLocation() + path, "Test-client", folder).execute();
    }

    private static boolean awaitToast(String text) {
        // Passes on any toast shown with this text, not only the latest one.
        return AppHost.await(() -> ShadowToast.showedToast(text), 10000);
    }

    private static boolean awaitLatestToast(String start) {
        // Only the latest toast counts, and only its start, so earlier toasts and extra detail
        // after the text don't matter.
        return AppHost.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start), 10000);
    }
}
