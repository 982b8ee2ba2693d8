/*
 * Drives the update offer that the app shows when the Recorder reports a newer version, through
 * the download and the install it starts. setUp tells the Recorder to offer version code 1000001,
 * which packs to 1.0.1. The tests then accept the offer, decline it, let it time out, or have the
 * download fail. awaitOffer finds the offer dialog by its title, and startedInstall scans the
 * activities the app started. The last test checks the version packing on its own.
 */
package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.TextView;

import au.com.pribetia.obfuscated.VersionCodeParser;
import au.com.pribetia.obfuscated.VersionInfo;
import au.com.pribetia.wirelesstiming.settings.LaneSettingsFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.recorder.StandInRecorder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Updating the app from the Recorder: the offer, the download and the install. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateTest {
    /**
     * The storage permissions the download needs, granted either in answer to the app's request or
     * up front.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final AppHost host = new AppHost();
    private Application app;
    private StandInRecorder recorder;

    @Before
    public void setUp() throws Exception {
        AppHost.resetEventBus();
        app = RuntimeEnvironment.getApplication(); // made only now (lazy), after the reset
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted at install on a device, as a normal permission; else the app asks for it at start.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        recorder = new StandInRecorder(StandInRecorder.DEFAULT_BEACON_PORT);
        // 1000001 packs as 1.0.1, one patch above the app's 1.0.0 named in the offer.
        recorder.command("upgrade 1000001");
        recorder.start();
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        TimeKeeperActivity activity = host.start();
        AlertDialog offer = awaitOffer();
        assertEquals(app.getString(R.string.upgradeMessage, "Timekeeper", "1.0.0", "1.0.1"),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());

        // Accepting asks for storage with request code 2; the test grants it and calls
        // onRequestPermissionsResult itself, because the grant alone does not answer the request.
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent[] install = new Intent[1];
        // startedInstall returns null until the install intent is started; the array carries the
        // found intent out of the lambda.
        assertTrue(AppHost.await(() -> (install[0] = startedInstall(activity)) != null, 10000));
        // The install reads the downloaded file through a content URI and needs the read-grant
        // flag for it.
        assertEquals("content://au.com.pribetia.wirelesstiming.timekeeper.fileprovider/downloads/downloaded.apk", install[0].getDataString());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app.getExternalFilesDir(null), "downloads/downloaded.apk");
        // Only the first four bytes of the downloaded file are compared with the expected bytes.
        assertArrayEquals(new byte[] {0x50, 0x4b, 0x05, 0x06}, java.util.Arrays.copyOf(Files.readAllBytes(apk.toPath()), 4));
    }

    @Test
    public void offerClosesAfterAMinuteAndComesOncePerServiceLife() {
        host.start();
        AlertDialog offer = awaitOffer();
        // Advancing the main looper clock by 61 s passes the one-minute limit, so the offer closes
        // unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(offer.isShowing());

        // A change of lane asks the Recorder for its config again.
        assertNotNull(AppHost.awaitReceived(recorder, "ClientConfigRequest", 5000));
        ((ListPreference) Screens.openSettings(LaneSettingsFragment.class).findPreference("timekeeper.colour")).setValue("Blue");
        // The app asks for its config again after the lane change, yet a second later no new offer
        // is shown.
        assertNotNull(AppHost.awaitReceived(recorder, "ClientConfigRequest", 5000));
        AppHost.await(() -> false, 1000);
        assertNull(Screens.shownDialog());
    }

    @Test
    public void aFailedDownloadIsToasted() {
        shadowOf(app).grantPermissions(STORAGE);
        TimeKeeperActivity activity = host.start();
        awaitOffer();
        // Declines the offer, so the later download comes only from the menu item.
        Screens.click(DialogInterface.BUTTON_NEGATIVE);
        // With the Recorder stopped, the download is refused; the reason appears in the toast text
        // and no install starts.
        recorder.stop();
        shadowOf(activity).clickMenuItem(R.id.update_item);
        String failed = app.getString(R.string.download_failed, "Connection refused");
        assertTrue(AppHost.await(() -> ShadowToast.showedToast(failed), 10000));
        assertNull(startedInstall(activity));
    }

    @Test
    public void versionsArePackedAsABCAndComparedByTheirCode() {
        VersionInfo client = new VersionCodeParser().parse("1.2.3");
        // A.B.C packs as A*1000000 + B*1000 + C, so 1.2.3 is 1002003.
        assertEquals(1002003, client.code);
        assertEquals("1.2.3", new VersionInfo(1002003).getString());
        // A negative difference means the client is older; comparing with null gives 0, and a
        // version with only two parts throws.
        assertTrue(client.difference(new VersionInfo(1002004)) < 0);
        assertTrue(client.difference(new VersionInfo(1001999)) > 0);
        assertEquals(0, client.difference(new VersionCodeParser().parse("1.2.3")));
        assertEquals(0, client.difference(null));
        assertThrows(IllegalStateException.class, () -> new VersionCodeParser().parse("1.2"));
    }

    /** The install the app started, passing over its permission requests; null if none. */
    private static Intent startedInstall(TimeKeeperActivity activity) {
        // Each call to getNextStartedActivity takes one intent off the queue, so the permission
        // requests and other intents before the install are skipped and consumed.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            if ("android.intent.action.INSTALL_PACKAGE".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private AlertDialog awaitOffer() {
        String title = app.getString(R.string.upgradeTitle);
        // Waits up to 15 s for a dialog whose title is the upgrade title; a different dialog does
        // not count.
        assertTrue(AppHost.await(() -> Screens.shownDialog() != null
                && title.contentEquals(shadowOf(Screens.shownDialog()).getTitle()), 15000));
        return Screens.shownDialog();
    }
}
