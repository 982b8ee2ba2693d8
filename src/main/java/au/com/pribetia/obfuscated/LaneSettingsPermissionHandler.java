/*
 * EventBus subscriber for a LaneSettingsFragment. A granted RecordAudioPermissionState turns the
 * audio jack input on through AppSettings; a denial shows a long toast instead.
 */
package au.com.pribetia.obfuscated;

import android.widget.Toast;

import au.com.pribetia.wirelesstiming.settings.LaneSettingsFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

public class LaneSettingsPermissionHandler {
    final LaneSettingsFragment fragment;

    public LaneSettingsPermissionHandler(LaneSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onEventMainThread(RecordAudioPermissionState event) {
        Logger2.debug(LaneSettingsFragment.getLogTag(), "#onEvent " + event);
        // Enabling writes input.audiojack, so any change listeners registered on the same
        // preferences then run as well.
        if ( event.granted ) {
            // enable AudioJack
            LaneSettingsFragment.getSettings(fragment).setAudioJackEnabled(true);
        } else {
            Toast.makeText(LaneSettingsFragment.getAppContextOf(fragment), R.string.toast_audio_jack_requires_permission, Toast.LENGTH_LONG).show();
        }
    }
}
