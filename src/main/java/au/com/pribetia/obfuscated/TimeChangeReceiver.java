/*
 * Reacts to time and timezone broadcasts by discarding the stored clock offset and posting a
 * StartSyncClocksEvent. Other actions are ignored.
 */
package au.com.pribetia.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

class TimeChangeReceiver extends BroadcastReceiver {

    final TimeChangeMonitor monitor;

    TimeChangeReceiver(TimeChangeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug(TimeChangeMonitor.tag, "#onReceive action=" + intent.getAction());
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            Logger2.warning(TimeChangeMonitor.tag, "System time has been modified - synchronising clocks");
            // Clearing first means any PONG handled before the new sync completes also finds no
            // offset, so it requests a sync instead of testing drift against the old offset.
            monitor.raceInfoStore.clearSyncClocksOffset();
            EventBus.getDefault().post(new StartSyncClocksEvent());
        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            Logger2.warning(TimeChangeMonitor.tag, "Timezone has been modified - synchronising clocks");
            monitor.raceInfoStore.clearSyncClocksOffset();
            EventBus.getDefault().post(new StartSyncClocksEvent());
        }
    }
}
