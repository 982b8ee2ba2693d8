/*
 * Listens for changes to the lane, colour and chief timekeeper keys. Each one refreshes the
 * matching summary or enabled state through LaneSettingsFragment's static helpers and then resends
 * the client config; other keys are ignored.
 */
package au.com.pribetia.obfuscated;

import android.content.SharedPreferences;

import au.com.pribetia.wirelesstiming.settings.LaneSettingsFragment;

public class LaneSettingsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final LaneSettingsFragment fragment;

    public LaneSettingsPreferenceListener(LaneSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("timekeeper.lane")) {
            LaneSettingsFragment.callUpdateLaneSummary(fragment);
            // The config is resent after every one of these changes, so the recorder side learns
            // the new lane, colour or chief role.
            LaneSettingsFragment.callSendClientConfig(fragment);
        } else if (key.equals("timekeeper.colour")) {
            LaneSettingsFragment.callUpdateColourSummary(fragment);
            LaneSettingsFragment.callSendClientConfig(fragment);
            // Rereads all timekeeper settings. TimeKeeperSettingsReader throws
            // IllegalArgumentException if the stored colour is not a TimeKeeperColour constant
            // name.
            TimeKeeper settings = LaneSettingsFragment.getSettings(fragment).getTimeKeeperSettings();
            // Only the TouchPad colour with the audio jack off prompts the enable dialog; if the
            // jack is already on, no dialog appears.
            if (settings.timeKeeperColour == TimeKeeperColour.TouchPad && LaneSettingsFragment.getSettings(fragment).isAudioJackEnabled() == false) {
                LaneSettingsFragment.callShowEnableAudioJackDialog(fragment);
            }
        } else if (key.equals("timekeeper.chiefTimekeeper")) {
            // The chief flag changes the lane control's enabled state, because
            // TimeKeeperSettingsReader ignores the stored lane for a chief.
            LaneSettingsFragment.callUpdateLaneEnabled(fragment);
            LaneSettingsFragment.callSendClientConfig(fragment);
        }
    }
}
