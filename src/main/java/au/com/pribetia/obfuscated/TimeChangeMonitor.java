/*
 * Between start and stop, registers a TimeChangeReceiver on the application context for system
 * time and timezone changes. The receiver reaches the RaceInfoStore through this monitor in order
 * to clear the stored clock offset.
 */
package au.com.pribetia.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Monitors the system {@link android.content.Intent#ACTION_TIME_CHANGED time_changed} and {@link android.content.Intent#ACTION_TIMEZONE_CHANGED TIMEZONE_CHANGED}
 * events and triggers timing sync if they fire.
 */
public final class TimeChangeMonitor {

    static final String tag = "WT." + TimeChangeMonitor.class.getSimpleName();

    private final BaseApplication context;
    private final BroadcastReceiver receiver = new TimeChangeReceiver(this);
    final RaceInfoStore raceInfoStore;

    public TimeChangeMonitor(BaseApplication context) {
        this.context = context;
        this.raceInfoStore = context.getRaceInfoStore();
    }

    public void start() {
        Logger2.debug(tag, "#onCreate");
        // register for broadcasted events
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // stop must follow a matching start, because Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        Logger2.debug(tag, "#onDestroy");
        context.unregisterReceiver(receiver);
    }
}
