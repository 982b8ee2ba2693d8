package au.com.pribetia.wirelesstiming.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import au.com.pribetia.obfuscated.ColorIds2;

/**
 * Settings screen whose preferences come entirely from the ColorIds2.generalSettings resource.
 */
public final class GeneralSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load the preferences from an XML resource
        addPreferencesFromResource(ColorIds2.generalSettings);
    }
}
