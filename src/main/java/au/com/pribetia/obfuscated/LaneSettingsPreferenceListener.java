package au.com.pribetia.obfuscated;

import android.content.SharedPreferences;

import au.com.pribetia.wirelesstiming.settings.LaneSettingsFragment;

/**
 * Refreshes lane summaries and pushes the client config when lane, colour or chief-timekeeper
 * changes.
 */
public class LaneSettingsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final LaneSettingsFragment fragment;

    public LaneSettingsPreferenceListener(LaneSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("timekeeper.lane")) {
            LaneSettingsFragment.updateLaneSummary(fragment);
            LaneSettingsFragment.sendClientConfig(fragment);
        } else if (key.equals("timekeeper.colour")) {
            LaneSettingsFragment.updateColourSummary(fragment);
            LaneSettingsFragment.sendClientConfig(fragment);
            LaneInfo settings = LaneSettingsFragment.getSettings(fragment).getTimeKeeperSettings();
            // TouchPad colour needs the audio jack. If it is off, the dialog is offered.
            if (settings.timeKeeperColour == TimeKeeperColour.TouchPad && LaneSettingsFragment.getSettings(fragment).isAudioJackEnabled() == false) {
                LaneSettingsFragment.showAudioJackDialog(fragment);
            }
        } else if (key.equals("timekeeper.chiefTimekeeper")) {
            LaneSettingsFragment.updateLaneEnabled(fragment);
            LaneSettingsFragment.sendClientConfig(fragment);
        }
    }
}
