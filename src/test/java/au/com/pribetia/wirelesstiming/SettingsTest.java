/*
 * Robolectric tests of the settings screen: SettingsActivity opened from the timekeeper menu, its
 * headers, and each page's preferences. They check how changing one preference enables, disables
 * or summarises others, and the values AppSettings reads back. Most pages are opened directly
 * through Screens.openSettings, which starts SettingsActivity with the page named in its fragment
 * extra. The lane page test runs a recorder and checks that each change is sent to it as a
 * ClientConfigRequest. The last two tests check that AppSettings' fallbacks equal the stored XML
 * defaults, and how PreferencesUpgrader moves beacon ports depending on the stored settings
 * version.
 */
package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.AudioJackSettingsFragment;
import au.com.pribetia.obfuscated.PreferencesUpgrader;
import au.com.pribetia.wirelesstiming.settings.GeneralSettingsFragment;
import au.com.pribetia.wirelesstiming.settings.LaneSettingsFragment;
import au.com.pribetia.wirelesstiming.settings.NumberPickerPreference;
import au.com.pribetia.wirelesstiming.settings.ServerSettingsFragment;
import au.com.pribetia.wirelesstiming.settings.SettingsActivity;
import au.com.pribetia.wirelesstiming.settings.TimeKeeperInputSettingsFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.recorder.StandInRecorder;

import java.util.Arrays;
import java.util.List;

/** The settings screen and its four pages, and the preference defaults and upgrade. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {
    private final AppHost host = new AppHost();
    private Application app;
    /**
     * The application's default preferences, which the pages write and AppSettings reads.
     */
    private SharedPreferences preferences;
    /**
     * Set only by the lane page test, hence the null check in tearDown.
     */
    private StandInRecorder recorder;

    @Before
    public void setUp() {
        AppHost.resetEventBus();
        app = RuntimeEnvironment.getApplication(); // made only now (lazy), after the reset
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        host.stop();
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Test
    public void menuOpensTheHeadersAndEachHeaderItsPage() {
        TimeKeeperActivity main = host.start();
        shadowOf(main).clickMenuItem(R.id.settings_item);
        // The menu item starts SettingsActivity; its intent is reused to build the activity and
        // each page's variant.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The action bar's display options must include the up arrow.
        assertTrue((settings.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ListView headers = settings.getListView();
        // Four headers, one per page.
        assertEquals(4, headers.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Each header names its page by fragment class, and starting the activity with that
            // name must show exactly that fragment.
            String page = ((PreferenceActivity.Header) headers.getAdapter().getItem(i)).fragment;
            SettingsActivity shown = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent(intent).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page)).setup().get();
            assertEquals(page, shown.getFragmentManager().getFragments().get(0).getClass().getName());
        }
        Intent abstractPage = new Intent(intent).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AudioJackSettingsFragment.class.getName());
        // AudioJackSettingsFragment is refused as a page: setup throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(SettingsActivity.class, abstractPage).setup());

        // The up arrow arrives as the home menu item and finishes the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void serverPageShowsTheLocationAndSwitchesBetweenAutoAndManual() {
        ServerSettingsFragment page = Screens.openSettings(ServerSettingsFragment.class);
        EditTextPreference beaconPort = (EditTextPreference) page.findPreference("recorder.beacon.port");
        EditTextPreference host = (EditTextPreference) page.findPreference("recorder.host");
        // The summaries show the stored port values.
        assertEquals("8020", beaconPort.getSummary());
        assertEquals("8019", page.findPreference("recorder.beacon.port.broadcast").getSummary());
        assertEquals("8020", page.findPreference("recorder.port").getSummary());
        // While auto-locate is on, the beacon port can be edited and the host can't; turning
        // auto-locate off swaps the two.
        assertTrue(beaconPort.isEnabled());
        assertFalse(host.isEnabled());

        ((CheckBoxPreference) page.findPreference("recorder.auto.locate")).setChecked(false);
        host.setText("192.168.1.20");
        assertFalse(beaconPort.isEnabled());
        assertTrue(host.isEnabled());
        // The host's summary follows its text, and AppSettings reads the same value from the
        // preferences.
        assertEquals("192.168.1.20", host.getSummary());
        assertEquals("192.168.1.20", AppSettings.getRecorderHost(preferences));
    }

    @Test
    public void lanePageSendsTheConfigWhileConnectedAndOffersTheAudioJackForTouchPad() throws Exception {
        // The recorder listens on the default beacon port.
        recorder = new StandInRecorder(StandInRecorder.DEFAULT_BEACON_PORT);
        recorder.start();
        host.start();
        // The first ClientConfigRequest shows the app is connected; each later change must produce
        // a new one.
        assertNotNull(AppHost.awaitReceived(recorder, "ClientConfigRequest", 15000));
        LaneSettingsFragment page = Screens.openSettings(LaneSettingsFragment.class);

        // Position 0 of the page's list is the lane picker, which opens a number picker dialog.
        Screens.tap(page, 0);
        NumberPicker picker = Screens.shownDialog().findViewById(R.id.numberPicker);
        assertEquals(1, picker.getMinValue());
        picker.setValue(3);
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        // OK stores 3, and the connected app sends a new config carrying lane 3 within 5 seconds.
        JsonNode request = AppHost.awaitReceived(recorder, "ClientConfigRequest", 5000);
        assertEquals(3, request.path("timeKeeper").path("lane").asInt());
        assertEquals("3", page.findPreference("timekeeper.lane").getSummary());

        ((ListPreference) page.findPreference("timekeeper.colour")).setValue("TouchPad");
        request = AppHost.awaitReceived(recorder, "ClientConfigRequest", 5000);
        assertEquals("TouchPad", request.path("timeKeeper").path("timeKeeperColour").asText());
        // The summary shows the list's entry text for the value, not the value itself.
        assertEquals("Touch pad", page.findPreference("timekeeper.colour").getSummary());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Choosing TouchPad also shows a dialog offering the audio jack, and OK turns the jack on
        // in AppSettings.
        TextView offer = Screens.shownDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.info_message_enable_audio_jack), offer.getText().toString());
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new AppSettings(app).isAudioJackEnabled());
    }

    @Test
    public void inputPageAsksForTheMicrophoneAndTurnsTheJackOffWhenRefused() {
        TimeKeeperInputSettingsFragment page = Screens.openSettings(TimeKeeperInputSettingsFragment.class);
        NumberPickerPreference minClosed = (NumberPickerPreference) page.findPreference("audiojack.min_closed");
        NumberPickerPreference maxOpen = (NumberPickerPreference) page.findPreference("audiojack.max_open");
        CheckBoxPreference audioJack = (CheckBoxPreference) page.findPreference("input.audiojack");
        // While the jack is off, its thresholds show a summary but are disabled.
        assertEquals("Closed above 50% of full scale", minClosed.getSummary());
        assertFalse(minClosed.isEnabled());

        audioJack.setChecked(true);
        // Checking the box asks for RECORD_AUDIO with request code 1, the code answered further
        // down.
        ShadowActivity.PermissionsRequest asked = shadowOf(page.getActivity()).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        // The jack's settings are enabled as soon as the box is checked, before any answer
        // arrives.
        assertTrue(minClosed.isEnabled());
        ((ListPreference) page.findPreference("audiojack.signal")).setValue("OPEN");
        assertEquals("Contact opens", page.findPreference("audiojack.signal").getSummary());
        // With the OPEN signal only the max-open threshold applies, and min-closed is disabled.
        assertFalse(minClosed.isEnabled());
        assertTrue(maxOpen.isEnabled());

        // A denied answer unchecks the box, stores the jack as off, disables its settings again
        // and shows a toast.
        page.getActivity().onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(audioJack.isChecked());
        assertFalse(new AppSettings(app).isAudioJackEnabled());
        assertFalse(maxOpen.isEnabled());
        assertEquals(app.getString(R.string.audioDeniedToast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generalPageKeepsItsValuesWithinRange() {
        GeneralSettingsFragment page = Screens.openSettings(GeneralSettingsFragment.class);
        NumberPickerPreference margin = (NumberPickerPreference) page.findPreference("general.acceptableSyncClocksErrorMargin");
        // 5000 is out of range: the value read back below is 1000.
        margin.setValue(5000);
        ((CheckBoxPreference) page.findPreference("general.timeoutUpgradeDialog")).setChecked(false);
        ((CheckBoxPreference) page.findPreference("general.autoStart")).setChecked(true);
        AppSettings settings = new AppSettings(app);
        assertEquals(1000, settings.getAcceptableSyncClocksErrorMargin());
        assertFalse(settings.isTimeoutUpgradeDialogEnabled());
        assertTrue(settings.isAutoStartEnabled());
    }

    @Test
    public void xmlDefaultsAreTheValuesAppSettingsFallsBackTo() {
        // The application's onCreate has stored every page's XML defaults.
        // (The lane picker stores nothing while its default is its minimum.)
        List<String> keys = Arrays.asList("recorder.auto.locate", "recorder.beacon.port", "recorder.beacon.port.broadcast",
                "recorder.host", "recorder.port", "timekeeper.colour", "timekeeper.chiefTimekeeper",
                "timekeeper.manual", "input.audiojack", "audiojack.signal", "audiojack.min_closed", "audiojack.max_open",
                "input.volumeRocker", "general.autoStart", "general.acceptableSyncClocksErrorMargin", "general.timeoutUpgradeDialog");
        // Every key already has a stored value before any page has been opened.
        assertTrue(preferences.getAll().keySet().containsAll(keys));
        // The values as AppSettings reads them while the XML defaults are stored.
        String fromXml = readAll();
        // commit writes at once, so the reads that follow find nothing stored and use AppSettings'
        // own fallbacks; equal strings mean the two sources agree.
        preferences.edit().clear().commit();
        assertEquals(fromXml, readAll());
    }

    /**
     * Reads every setting into one list, whose toString makes the two reads comparable as plain
     * strings.
     */
    private String readAll() {
        AppSettings s = new AppSettings(app);
        return Arrays.asList(AppSettings.isAutoLocateEnabled(preferences), AppSettings.getBeaconPort(preferences),
                AppSettings.getBroadcastBeaconPort(preferences), AppSettings.getRecorderHost(preferences),
                AppSettings.getRecorderPort(preferences), s.getTimeKeeperLane(), s.getTimeKeeperColour(), s.isChiefTimekeeper(),
                s.isManualTimekeeper(), s.isAudioJackEnabled(), s.getAudioJackSignal(), s.getAudioJackMinClosed(),
                s.getAudioJackMaxOpen(), s.isVolumeRockerEnabled(), s.isAutoStartEnabled(),
                s.getAcceptableSyncClocksErrorMargin(), s.isTimeoutUpgradeDialogEnabled()).toString();
    }

    @Test
    public void upgradeMovesOldBeaconPortsOnceAndOnlyFromOlderVersions() {
        // Version 2, with both ports set away from their defaults.
        preferences.edit().putString("settings.version", "2").putString("recorder.beacon.port", "4445")
                .putString("recorder.beacon.port.broadcast", "4446").commit();
        PreferencesUpgrader.upgradePreferences(app);
        // From version 2 the beacon port is kept, the broadcast port goes back to 8019, and the
        // version becomes 3.
        assertEquals(4445, (int) AppSettings.getBeaconPort(preferences));
        assertEquals(8019, (int) AppSettings.getBroadcastBeaconPort(preferences));
        assertEquals(3, AppSettings.getSettingsVersion(preferences));

        // At version 3 a second upgrade leaves a changed broadcast port alone.
        preferences.edit().putString("recorder.beacon.port.broadcast", "4446").commit();
        PreferencesUpgrader.upgradePreferences(app);
        assertEquals(4446, (int) AppSettings.getBroadcastBeaconPort(preferences));

        // From version 0 the beacon port itself is replaced, here 4445 by 8020.
        preferences.edit().putString("settings.version", "0").commit();
        PreferencesUpgrader.upgradePreferences(app);
        assertEquals(8020, (int) AppSettings.getBeaconPort(preferences));
    }
}
