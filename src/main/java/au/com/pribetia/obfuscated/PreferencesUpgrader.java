/*
 * One-time migration of the default preferences up to settings version 3. If the stored version is
 * already 3 or higher, it returns at once. Otherwise it applies, in ascending order, each step
 * whose threshold is above the stored version, then records version 3 so later runs skip. For
 * example, version 1 resets both beacon ports, while version 2 resets only the broadcast port.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUpgrader {

    private static final String TAG = "WT." + PreferencesUpgrader.class.getSimpleName();

    public static void upgradePreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Adding a step means raising this target and adding a matching check before
        // setSettingsVersion.
        final int targetSettingsVersion = 3;
        // An unparsable stored version reads as 0, so every step runs.
        final int settingsVersion = AppSettings.getSettingsVersion(preferences);
        if ( settingsVersion >= targetSettingsVersion ) {
            Logger2.debug(TAG, "Preferences at version " + settingsVersion + " - target version is " + targetSettingsVersion + " - no need to update preferences");
            return;
        }

        // upgrade the preferences consistent with the version number
        if ( settingsVersion < 2 ) {
            // multicast beacon port changed to 8020
            AppSettings.setBeaconPort(preferences, 8020);
            Logger2.info(TAG, "Updated Multicast Beacon port to 8020");
        }

        if ( settingsVersion < 3 ) {
            // broadcast beacon port changed to 8019
            AppSettings.setBroadcastBeaconPort(preferences, 8019);
            Logger2.info(TAG, "Updated Broadcast Beacon port to 8019");
        }

        // Recorded only after every step, so a later run applies no step twice.
        AppSettings.setSettingsVersion(preferences, targetSettingsVersion);

        Logger2.info(TAG, "Preferences were at version " + settingsVersion + " - upgraded to version " + targetSettingsVersion);
    }
}
