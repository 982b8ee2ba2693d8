/*
 * Keeps VolumeMonitor.enabled in step with the input.volumeRocker preference, which
 * VolumeChangedReceiver checks before forwarding input; other keys are ignored.
 */
package au.com.pribetia.obfuscated;

import android.content.SharedPreferences;

class VolumeRockerPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final VolumeMonitor owner;

    VolumeRockerPreferenceListener(VolumeMonitor volumeMonitor) {
        this.owner = volumeMonitor;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ( key.equals("input.volumeRocker")) {
            // Reads back through the monitor's settings rather than the passed preferences, so a
            // removed key falls back to the resource default.
            owner.enabled = owner.volumeSettings.isVolumeRockerEnabled();
        }
    }
}
