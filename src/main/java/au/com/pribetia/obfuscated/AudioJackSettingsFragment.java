/*
 * Preference screen for the audio jack and volume rocker inputs. onCreate inflates the screen,
 * finds the four audio jack preferences and sets two summaries from string resources that each
 * concrete subclass supplies. From onStart to onStop, an AudioJackPreferenceListener keeps the
 * summaries and enabled states current. A permission handler registered on the default EventBus
 * receives permission results in the same window. Both helpers work through this class's
 * package-private fields and update methods.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.annotation.StringRes;

import au.com.pribetia.wirelesstiming.settings.NumberPickerPreference;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

public abstract class  AudioJackSettingsFragment extends PreferenceFragment {
    /**
     * Shared with AudioJackPreferenceListener, which checks and requests the permission through
     * it.
     */
    final PermissionRequest permissionRequest = new PermissionRequest(ResourceIds.recordAudioPermissionMessage, "android.permission.RECORD_AUDIO");
    /**
     * Also used as the log tag by AudioJackPermissionHandler.
     */
    static final String TAG = "WT." + AudioJackSettingsFragment.class.getSimpleName();

    /**
     * Held in a field because SharedPreferences keeps only weak references to change listeners; an
     * unreferenced listener could be collected while still registered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new AudioJackPreferenceListener(this);
    /**
     * Typed as Object because EventBus finds the onEvent methods by reflection on whatever object
     * is registered.
     */
    private final Object eventListener = new AudioJackPermissionHandler(this);

    /**
     * Package-private so AudioJackPermissionHandler can uncheck it when permission is denied.
     */
    CheckBoxPreference audioJackPreference;
    private ListPreference signalPreference;
    private NumberPickerPreference maxOpenPreference;
    private NumberPickerPreference minClosedPreference;
    /**
     * Null until onCreate runs, so updateMaxOpenSummary, updateMinClosedSummary and
     * updateLimitsEnabled must not be called before then.
     */
    AppSettings settings;

    protected AudioJackSettingsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.debug(TAG, "#onCreate");
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.input_settings);
        // Each lookup returns null if input_settings has no preference with that key, and the cast
        // fails if its type differs. Either way the setSummary and update calls then throw.
        signalPreference = (ListPreference) getPreferenceScreen().findPreference("audiojack.signal");
        maxOpenPreference = (NumberPickerPreference) findPreference("audiojack.max_open");
        minClosedPreference = (NumberPickerPreference) findPreference("audiojack.min_closed");
        audioJackPreference = (CheckBoxPreference) findPreference("input.audiojack");
        // Needs getAudioJackSummaryRes from the subclass, so the subclass must return a valid string
        // resource.
        audioJackPreference.setSummary(getAudioJackSummaryRes());
        settings = new AppSettings(getAppContext());
        // The volume rocker preference gets only this summary and is not kept in a field.
        findPreference("input.volumeRocker").setSummary(getVolumeRockerSummaryRes());
    }

    @Override
    public void onStart() {
        super.onStart();

        // update UI to reflect current selections
        updateSignalSummary();
        updateMaxOpenSummary();
        updateMinClosedSummary();
        // Refreshing here catches changes made while the fragment was stopped, when no change
        // listener was registered.
        updateLimitsEnabled();

        // register Event subscriber
        EventBus.getDefault().register(eventListener);

        // register SharedPreference Change listener
        getPreferenceScreen()
                .getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(preferenceListener);

    }

    @Override
    public void onStop() {
        super.onStop();

        // unregister SharedPreference Change listener
        getPreferenceScreen()
                .getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);

        // unregister event listener
        EventBus.getDefault().unregister(eventListener);
    }

    /**
     * Builds a fresh AppSettings from the activity rather than using the settings field, so it
     * needs the fragment to be attached. The resolver maps the stored signal key to its display
     * title. A key missing from the key array shows the title of the default signal instead.
     */
    final void updateSignalSummary() {
        Context context = getActivity().getApplicationContext();
        AppSettings settings = new AppSettings(context);
        String signalKey = settings.getAudioJackSignal();
        ListValueResolver resolver = new ListValueResolver(getResources(), R.string.defaultAudioJackSignal, R.array.audioJackSignalKeys, R.array.audioJackSignalValues);
        String summary = resolver.resolve(signalKey);
        signalPreference.setSummary(summary);

    }

    final void updateMaxOpenSummary() {
        int value = settings.getAudioJackMaxOpen();
        // Substitutes the stored int into the format resource, so a stored 50 fills the format's
        // placeholder with 50.
        String summary = getResources().getString(R.string.maxOpenSummaryFormat, value);
        maxOpenPreference.setSummary(summary);
    }

    final void updateMinClosedSummary() {
        int value = settings.getAudioJackMinClosed();
        String summary = getResources().getString(R.string.minClosedSummaryFormat, value);
        minClosedPreference.setSummary(summary);
    }

    /**
     * Each picker is enabled only when the audio jack is on and the signal matches its own value
     * exactly. For example, with the jack on and the signal "OPEN", max open is enabled and min
     * closed is disabled; with the jack off, both are disabled.
     */
    final void updateLimitsEnabled() {
        boolean enabled = settings.isAudioJackEnabled();
        String signal = settings.getAudioJackSignal();
        minClosedPreference.setEnabled(enabled && "CLOSED".equals(signal));
        maxOpenPreference.setEnabled(enabled && "OPEN".equals(signal));
    }

    final Context getAppContext() {
        // getActivity() returns null once the fragment is detached, so this must only be called
        // while it is attached.
        return getActivity().getApplicationContext();
    }

    @StringRes
    protected abstract int getAudioJackSummaryRes();

    @StringRes
    protected abstract int getVolumeRockerSummaryRes();
}
