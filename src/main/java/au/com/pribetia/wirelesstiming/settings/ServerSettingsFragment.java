/*
 * Server-connection settings screen. It shows each stored value as its entry's summary and
 * switches between two groups. With auto-locate on, the two beacon ports are editable and the
 * manual host and port category is disabled; with it off, the reverse. onStart sets the summaries
 * once from AppSettings, then listens for changes until onStop.
 */
package au.com.pribetia.wirelesstiming.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.wirelesstiming.timekeeper.R;

public final class ServerSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private EditTextPreference beaconPortPref;
    private EditTextPreference broadcastPortPref;
    private PreferenceCategory manualLocateCategory;
    private EditTextPreference hostPref;
    private EditTextPreference portPref;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load the preferences from an XML resource
        addPreferencesFromResource(R.xml.server_settings);

        beaconPortPref = (EditTextPreference) getPreferenceScreen().findPreference("recorder.beacon.port");
        broadcastPortPref = (EditTextPreference) getPreferenceScreen().findPreference("recorder.beacon.port.broadcast");
        manualLocateCategory = (PreferenceCategory) getPreferenceScreen().findPreference("recorder.locate.manual");
        hostPref = (EditTextPreference) getPreferenceScreen().findPreference("recorder.host");
        portPref = (EditTextPreference) getPreferenceScreen().findPreference("recorder.port");
    }

    @Override
    public void onStart() {
        super.onStart();

        final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        // The beacon port getters return objects, turned into text with toString. The host and
        // port getters are used as summaries directly.
        beaconPortPref.setSummary(AppSettings.getBeaconPort(sharedPreferences).toString());
        broadcastPortPref.setSummary(AppSettings.getBroadcastBeaconPort(sharedPreferences).toString());
        hostPref.setSummary(AppSettings.getRecorderHost(sharedPreferences));
        portPref.setSummary(AppSettings.getRecorderPort(sharedPreferences));
        setAutoLocateEnabled(AppSettings.isAutoLocateEnabled(sharedPreferences));

        // Registered only after the summaries are filled, so the screen starts from current
        // values.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration made after super.onStart.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        if (key.equals("recorder.host")) {
            // Change events read the raw stored string, so a missing value shows an empty summary
            // rather than an AppSettings default.
            hostPref.setSummary(sharedPreferences.getString(key, ""));
        }
        else if (key.equals("recorder.port")) {
            portPref.setSummary(sharedPreferences.getString(key, ""));
        }
        else if (key.equals("recorder.beacon.port")) {
            beaconPortPref.setSummary(sharedPreferences.getString(key, ""));
        }
        else if (key.equals("recorder.beacon.port.broadcast")) {
            broadcastPortPref.setSummary(sharedPreferences.getString(key, ""));
        }
        else if (key.equals("recorder.auto.locate")) {
            // Other keys are ignored; only auto-locate changes which entries are enabled.
            setAutoLocateEnabled(AppSettings.isAutoLocateEnabled(sharedPreferences));
        }
    }

    private void setAutoLocateEnabled(final boolean enabled) {
        beaconPortPref.setEnabled(enabled);
        broadcastPortPref.setEnabled(enabled);
        manualLocateCategory.setEnabled(!enabled);
    }
}
