/*
 * Lane and colour settings screen for the time keeper. It keeps the lane and colour summaries in
 * step with stored settings and disables the lane picker while the audio jack is on. It asks the
 * user, through a dialog and then the record-audio permission, before turning the jack on.
 * Listener objects in another package drive it through the static accessors, and are registered
 * only between onStart and onStop. onAttach must run before any of this, because it sets the
 * connection and settings that every later step reads.
 */
package au.com.pribetia.wirelesstiming.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.ClientConfig;
import au.com.pribetia.obfuscated.MessageFactory;
import au.com.pribetia.obfuscated.ClientPlatform;
import au.com.pribetia.obfuscated.ClientType;
import au.com.pribetia.obfuscated.WebSocketManager;
import au.com.pribetia.obfuscated.DialogHostFragment;
import au.com.pribetia.obfuscated.DialogResultCallback;
import au.com.pribetia.obfuscated.LaneSettingsPermissionHandler;
import au.com.pribetia.obfuscated.LaneSettingsPreferenceListener;
import au.com.pribetia.obfuscated.ListValueResolver;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.PermissionRequest;
import au.com.pribetia.obfuscated.ResourceIds;
import au.com.pribetia.obfuscated.VersionHolder;
import au.com.pribetia.obfuscated.VersionInfo;
import au.com.pribetia.obfuscated.VersionInfoLoader;
import au.com.pribetia.obfuscated.BaseApplication;
import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;
import au.com.pribetia.wirelesstiming.event.ClientConfigRequest;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

public final class LaneSettingsFragment extends DialogHostFragment implements DialogResultCallback {
    private static final String TAG = "WT." + LaneSettingsFragment.class.getSimpleName();

    /**
     * Asks for RECORD_AUDIO with request code 1 in onPositiveResult. SettingsActivity only turns
     * code 1 into a RecordAudioPermissionState event, so the two codes must stay equal.
     */
    private final PermissionRequest audioPermission = new PermissionRequest(ResourceIds.recordAudioPermissionMessage, "android.permission.RECORD_AUDIO");
    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly. A listener
     * created inline could be collected and would stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new LaneSettingsPreferenceListener(this);
    /**
     * The same instance is registered in onStart and unregistered in onStop; the bus matches
     * subscribers by identity.
     */
    private final Object eventSubscriber = new LaneSettingsPermissionHandler(this);
    private NumberPickerPreference lanePreference;
    private ListPreference colourPreference;

    private WebSocketManager connection;
    private AppSettings settings;

    // Accessors for the listener classes, which live in another package.
    public static String getLogTag() {
        return TAG;
    }

    public static void callUpdateLaneSummary(final LaneSettingsFragment fragment) {
        fragment.updateLaneSummary();
    }

    public static void callSendClientConfig(final LaneSettingsFragment fragment) {
        fragment.sendClientConfig();
    }

    public static void callUpdateColourSummary(final LaneSettingsFragment fragment) {
        fragment.updateColourSummary();
    }

    public static AppSettings getSettings(final LaneSettingsFragment fragment) {
        return fragment.settings;
    }

    public static void callShowEnableAudioJackDialog(final LaneSettingsFragment fragment) {
        fragment.showEnableAudioJackDialog();
    }

    public static void callUpdateLaneEnabled(final LaneSettingsFragment fragment) {
        fragment.updateLaneEnabled();
    }

    public static Context getAppContextOf(final LaneSettingsFragment fragment) {
        return fragment.getAppContext();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Assumes the application object is a BaseApplication, or the cast throws. The message
        // sender taken here is what sendClientConfig later sends through.
        connection = ((BaseApplication)getActivity().getApplication()).getMessageSender();
        // Built here, before onCreate and onStart, so the summary and enabled-state updates in
        // onStart can read it.
        settings = new AppSettings(getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load the preferences from an XML resource
        addPreferencesFromResource(R.xml.lane_settings);

        // These keys must match the keys in lane_settings. The lane entry must be declared as a
        // NumberPickerPreference, or the cast throws.
        lanePreference = (NumberPickerPreference) getPreferenceScreen().findPreference("timekeeper.lane");
        colourPreference = (ListPreference) getPreferenceScreen().findPreference("timekeeper.colour");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshed on every start because the stored values may have changed while the screen was
        // stopped. The change listener is registered only afterwards.
        updateLaneSummary();
        updateColourSummary();
        updateLaneEnabled();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(eventSubscriber);
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onPositiveResult(final int requestType) {
        // When permission is already held, the jack is enabled at once. Otherwise it stays off
        // here and the outcome comes back later as a RecordAudioPermissionState event.
        // requestType is not checked.
        if (audioPermission.hasPermissions(getActivity().getApplicationContext()))
            settings.setAudioJackEnabled(true);
        else
            audioPermission.requestPermissions(getActivity(), 1);
    }

    /**
     * Cancelling leaves the audio jack setting as it was.
     */
    @Override
    public void onNegativeResult(final int requestType) {
    }

    private void updateLaneSummary() {
        final int lane = settings.getTimeKeeperLane();
        lanePreference.setSummary(String.valueOf(lane));
    }

    private void updateColourSummary() {
        // The resolver takes the default key, the array of stored keys and the matching array of
        // display names, and maps the stored colour to the text shown.
        final String displayColour = new ListValueResolver(getResources(), R.string.timekeeper_colour_defaultKeyValue, R.array.timekeeper_colour_keyValues, R.array.timekeeper_colour_displayValues).resolve(settings.getTimeKeeperColour());
        colourPreference.setSummary(displayColour);
    }

    private void sendClientConfig() {
        // The config update goes out only while the connection reports itself connected. Otherwise
        // the change is just logged and nothing is sent.
        if (getConnection().isConnected()) {
            final String clientId = getConnection().getClientId();
            final VersionInfo versionInfo = new VersionInfoLoader().load();
            // Combines the client's identity (id, TimeKeeper type, Android platform, loaded
            // version code and version) with the current time-keeper settings into one request.
            final ClientConfigRequest clientConfigRequest = MessageFactory.createClientConfigRequest(
                new ClientConfig(clientId, ClientType.TimeKeeper, ClientPlatform.Android, versionInfo.code, VersionHolder.version),
                settings.getTimeKeeperSettings()
            );
            Logger2.debug(TAG, "Sending client config update : " + clientConfigRequest);
            getConnection().sendMessage(clientConfigRequest);
        }
        else {
            Logger2.debug(TAG, "Not connected - won't notify server of client config change");
        }
    }

    private WebSocketManager getConnection() {
        return connection;
    }

    private void updateLaneEnabled() {
        final boolean enabled = settings.isAudioJackEnabled();
        // The lane can't be edited while the audio jack is on, and becomes editable again when the
        // jack is off.
        lanePreference.setEnabled(!enabled);
    }


    private void showEnableAudioJackDialog() {
        // Passes this fragment as the callback with request type 1. The user's choice comes back
        // through onPositiveResult or onNegativeResult.
        final AlertDialogFragment fragment = AlertDialogFragment.newInstance(
            getActivity(),
            R.string.info_title_enable_audio_jack,
            getResources().getString(R.string.info_message_enable_audio_jack),
            R.string.alert_dialog_enable,
            R.string.alert_dialog_cancel,
            this,
            1
        );

        showDialog(fragment, "alert_dialog");
    }

    /**
     * Only valid while attached, because getActivity() returns null after the fragment is
     * detached.
     */
    private Context getAppContext() {
        return getActivity().getApplicationContext();
    }

}
