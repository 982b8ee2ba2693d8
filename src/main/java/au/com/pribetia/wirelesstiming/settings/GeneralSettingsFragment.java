package au.com.pribetia.wirelesstiming.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Settings screen whose preferences come entirely from the R.xml.general_settings resource.
 */
public final class GeneralSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load the preferences from an XML resource
        addPreferencesFromResource(R.xml.general_settings);
    }
}
