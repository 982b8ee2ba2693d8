/*
 * Restarts an attempt in progress when a watched setting changes. Only keys in the service's
 * watched set count. If the locator is running, it is stopped and started again; otherwise, if a
 * connection is being made, the service disconnects and then locates and connects again. When
 * neither is in progress, the change is left alone here.
 */
package au.com.pribetia.obfuscated;

import android.content.SharedPreferences;

import au.com.pribetia.wirelesstiming.service.WTServiceImpl;

public class ServicePreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final WTServiceImpl service;

    public ServicePreferenceListener(WTServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean serverSetting = WTServiceImpl.getWatchedSettingKeys().contains(key);
        // Both states are read for every key, watched or not, before any branching.
        boolean isConnecting = WTServiceImpl.getRecorderConnection(service).isConnecting();
        boolean isLocating = WTServiceImpl.getRecorderLocator(service).isLocating();
        Logger2.debug(WTServiceImpl.getTag(), "#onSharedPreferencesChanged key=" + key + " serverSetting=" + serverSetting + " isLocating=" + isLocating + " isConnecting=" + isConnecting);
        if (serverSetting) {
            // Locating is checked first, so when both flags are true only the locator restarts.
            if (isLocating) {
                Logger2.debug(WTServiceImpl.getTag(), "#onSharedPreferencesChanged - Will restart location attempt");
                WTServiceImpl.getRecorderLocator(service).stopLocating();
                WTServiceImpl.getRecorderLocator(service).startLocating();
            } else if (isConnecting) {
                Logger2.debug(WTServiceImpl.getTag(), "#onSharedPreferencesChanged - Will restart connection attempt");
                service.disconnect();
                WTServiceImpl.locateAndConnect(service);
            }
        }
    }
}
