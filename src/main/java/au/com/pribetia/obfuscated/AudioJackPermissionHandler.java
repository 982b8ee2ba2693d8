/*
 * EventBus subscriber for an AudioJackSettingsFragment. When a RecordAudioPermissionState arrives
 * as not granted, it unchecks the audio jack box and shows a long toast; a grant changes nothing
 * here.
 */
package au.com.pribetia.obfuscated;

import android.widget.Toast;

public class AudioJackPermissionHandler {

    final AudioJackSettingsFragment owner;

    AudioJackPermissionHandler(AudioJackSettingsFragment owner) {
        this.owner = owner;
    }

    public void onEventMainThread(RecordAudioPermissionState event) {
        Logger2.debug(AudioJackSettingsFragment.TAG, "#onEvent " + event);
        if ( ! event.granted ) {
            owner.audioJackPreference.setChecked(false);
            Toast.makeText(owner.getAppContext(), ResourceIds.audioDeniedToast, Toast.LENGTH_LONG).show();
        }
    }

}
