/*
 * Between start and stop, registers a VolumeChangedReceiver for volume change broadcasts and a
 * VolumeRockerPreferenceListener on the default shared preferences. The volume rocker setting is
 * read into enabled at start. The fields enabled, sink and volumeSettings are package-visible, and
 * the receiver and listener are each built with this monitor.
 */
package au.com.pribetia.obfuscated;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Listens for volume changes and for changes to the shared preferences.
 */
public final class VolumeMonitor {

    static final String tag = "WT." + VolumeMonitor.class.getSimpleName();

    boolean enabled;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly, so a listener
     * with no other reference could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new VolumeRockerPreferenceListener(this);
    private final BaseApplication context;
    final InputHandler sink;
    final AppSettings volumeSettings;
    private final BroadcastReceiver volumeReceiver = new VolumeChangedReceiver(this);

    public VolumeMonitor(BaseApplication context, InputHandler sink) {
        this.context = context;
        this.sink = sink;
        this.volumeSettings = new AppSettings(context);
    }

    public void start() {
        Logger2.debug(tag, "#onCreate");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
        enabled = volumeSettings.isVolumeRockerEnabled();
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public void stop() {
        Logger2.debug(tag, "#onDestroy");
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        context.unregisterReceiver(volumeReceiver);
    }
}
