/*
 * Change listener that the audio jack settings fragment registers between onStart and onStop.
 * Turning the audio jack on without permission triggers a permission request with request code 1.
 * Every change then refreshes the enabled state of the limit pickers and, for the three audio jack
 * value keys, the matching summary.
 */
package au.com.pribetia.obfuscated;

import android.content.SharedPreferences;

class AudioJackPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final AudioJackSettingsFragment owner;

    AudioJackPreferenceListener(AudioJackSettingsFragment audioJackSettingsFragment) {
        this.owner = audioJackSettingsFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals("input.audiojack")) {
            // make sure we have RECORD_AUDIO permission
            if ( owner.settings.isAudioJackEnabled() ) {
                if (owner.permissionRequest.hasPermissions(owner.getAppContext()) == false) {
                    owner.permissionRequest.requestPermissions(owner.getActivity(), 1);
                }
            }
        }

        // Runs for every key, because the picker enabled state depends on both input.audiojack and
        // audiojack.signal.
        owner.updateLimitsEnabled();

        if (key.equals("audiojack.signal")) {
            owner.updateSignalSummary();
        } else if (key.equals("audiojack.max_open")) {
            owner.updateMaxOpenSummary();
        } else if (key.equals("audiojack.min_closed")) {
            owner.updateMinClosedSummary();
        }
    }
}
