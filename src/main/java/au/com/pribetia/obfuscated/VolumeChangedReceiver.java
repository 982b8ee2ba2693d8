/*
 * Turns volume-change broadcasts into timing input for its VolumeMonitor. Other actions, or a
 * disabled monitor, are ignored. A match passes the arrival time to the monitor's sink with a null
 * second argument.
 */
package au.com.pribetia.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VolumeChangedReceiver extends BroadcastReceiver {

    final VolumeMonitor owner;

    VolumeChangedReceiver(VolumeMonitor volumeMonitor) {
        owner = volumeMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken before logging and the checks, so the recorded time is as close as possible to
        // when the broadcast arrived.
        long arrivalTimestamp = System.currentTimeMillis();
        Logger2.debug(VolumeMonitor.tag, "#onReceive action=" + intent.getAction());
        boolean isVolumeChange = "android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction());
        if ( isVolumeChange && owner.enabled ) {
            owner.sink.handleInput(arrivalTimestamp, null);
        }
    }
}
