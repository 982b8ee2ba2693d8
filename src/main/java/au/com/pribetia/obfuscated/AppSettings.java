/*
 * Reads and writes the app's default shared preferences and supplies a fallback whenever a key is
 * absent. The static methods take a SharedPreferences directly, so callers such as
 * PreferencesUpgrader can use them without an instance. The instance methods take their defaults
 * from app resources through the stored application context. The settings version and the two
 * beacon ports are stored as strings: they are parsed on read, and a value that will not parse is
 * overwritten with its default and returned. Every write goes through putBoolean or putString.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import au.com.pribetia.wirelesstiming.timekeeper.R;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class AppSettings {

    /**
     * Keys of the four audio jack preferences read and written below; keep this list in step if
     * any of those keys is renamed.
     */
    public static final List<String> AUDIOJACK_KEYS = Arrays.asList("input.audiojack", "audiojack.signal", "audiojack.min_closed", "audiojack.max_open");
    private final SharedPreferences preferences;
    private final Context context;

    public AppSettings(Context context) {
        // Only the application context is kept, so an AppSettings built from an Activity does not
        // hold a reference to that Activity.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * A missing key reads as "0" and gives 0. A non-numeric value, for example "abc", is replaced
     * by "0" and also gives 0, so PreferencesUpgrader then runs every upgrade step.
     */
    public static int getSettingsVersion(SharedPreferences preferences) {
        String settingsVersionString = preferences.getString("settings.version", "0");
        try {
            return Integer.parseInt(settingsVersionString);
        } catch (NumberFormatException e) {
            // something is wrong. Recover by saving a default setting of 0.
            putString(preferences, "settings.version", "0");
            return 0;
        }
    }

    /**
     * Stored as a decimal string, for example 3 becomes "3", because getSettingsVersion reads it
     * back with getString and parses it.
     */
    public static void setSettingsVersion(SharedPreferences preferences, int settingsVersion) {
        String settingsVersionString = Integer.toString(settingsVersion);
        putString(preferences, "settings.version", settingsVersionString);
    }

    public static boolean isAutoLocateEnabled(SharedPreferences preferences) {
        // Auto-locate counts as on until the key has been stored as false.
        return preferences.getBoolean("recorder.auto.locate", true);
    }

    /**
     * An unset key gives 8020. A value that will not parse, for example "80x", is rewritten as
     * "8020" and 8020 is returned. Only parsing is checked, so any string that parses as an int is
     * returned unchanged.
     */
    public static Integer getBeaconPort(SharedPreferences preferences) {
        String portString = preferences.getString("recorder.beacon.port", Integer.toString(8020));
        try {
            int port = Integer.valueOf(portString);
            return port;
        } catch (NumberFormatException e) {
            putString(preferences, "recorder.beacon.port", Integer.toString(8020));
            return 8020;
        }
    }

    public static void setBeaconPort(SharedPreferences preferences, Integer port) {
        // A null port throws NullPointerException on toString before anything is written.
        putString(preferences, "recorder.beacon.port", port.toString());
    }

    /**
     * Same read, parse and repair pattern as getBeaconPort, but under its own key with default
     * 8019.
     */
    public static Integer getBroadcastBeaconPort(SharedPreferences preferences) {
        String portString = preferences.getString("recorder.beacon.port.broadcast", Integer.toString(8019));
        try {
            int port = Integer.valueOf(portString);
            return port;
        } catch (NumberFormatException e) {
            putString(preferences, "recorder.beacon.port.broadcast", Integer.toString(8019));
            return 8019;
        }
    }

    public static void setBroadcastBeaconPort(SharedPreferences preferences, Integer port) {
        putString(preferences, "recorder.beacon.port.broadcast", port.toString());
    }

    public static String getRecorderHost(SharedPreferences preferences) {
        // Gives an empty string when no host has been stored.
        return preferences.getString("recorder.host", "");
    }

    public static String getRecorderPort(SharedPreferences preferences) {
        // Returned as the raw stored string with default "8020". Unlike the beacon ports, it is
        // not parsed or repaired here.
        return preferences.getString("recorder.port", Integer.toString(8020));
    }

    /**
     * The first call generates a random UUID, stores it and returns it; later calls return the
     * stored value. This holds straight away because apply() updates the in-memory preferences
     * before the disk write finishes, so contains() sees the new key at once.
     */
    public static String getOrCreateClientId(SharedPreferences preferences) {
        if( preferences.contains("device.clientId") == false) {
            String deviceId = UUID.randomUUID().toString();
            putString(preferences, "device.clientId", deviceId);
            return deviceId;
        } else {
            // This fallback UUID is used only if the key disappears between contains() and
            // getString(), and it is never stored.
            return preferences.getString("device.clientId", UUID.randomUUID().toString());
        }
    }

    public boolean isManualTimekeeper() {
        // An unset key follows the boolean resource default, so builds with different resources
        // can start with different values.
        boolean defaultValue = context.getResources().getBoolean(R.bool.manualKeyDefaultResId);
        return preferences.getBoolean("timekeeper.manual", defaultValue);
    }

    public String getTimeKeeperColour() {
        String defaultValue = context.getResources().getString(R.string.timekeeper_colour_defaultKeyValue);
        return preferences.getString("timekeeper.colour", defaultValue);
    }

    public int getTimeKeeperLane() {
        // The lane is stored as an int, unlike the ports. getInt throws ClassCastException if the
        // key holds another type.
        int defaultValue = context.getResources().getInteger(R.integer.laneDefaultResId);
        return preferences.getInt("timekeeper.lane", defaultValue);
    }

    public TimeKeeper getTimeKeeperSettings() {
        // Delegates to TimeKeeperSettingsReader, which combines the colour, chief flag and lane
        // getters of this same instance.
        return new TimeKeeperSettingsReader(this).read();
    }

    public boolean isChiefTimekeeper() {
        boolean defaultValue = context.getResources().getBoolean(R.bool.chiefTimekeeperKeyDefaultResId);
        return preferences.getBoolean("timekeeper.chiefTimekeeper", defaultValue);
    }

    public boolean isAudioJackEnabled() {
        boolean defaultValue = context.getResources().getBoolean(R.bool.inputAudioJackKeyDefaultResId);
        return preferences.getBoolean("input.audiojack", defaultValue);
    }

    /** Used by LaneSettingsFragment to enable AudioJack without user interaction with the AudioJackSettings Fragment */
    public void setAudioJackEnabled(boolean value) {
        // Writing this key notifies every change listener registered on these preferences, for
        // example AudioJackPreferenceListener.
        putBoolean(preferences, "input.audiojack", value);
    }

    public String getAudioJackSignal() {
        // AudioJackSettingsFragment.updateLimitsEnabled compares this value exactly, case
        // included, against "CLOSED" and "OPEN".
        String defaultValue = context.getString(R.string.defaultAudioJackSignal);
        return preferences.getString("audiojack.signal", defaultValue);
    }

    public boolean isVolumeRockerEnabled() {
        boolean defaultValue = context.getResources().getBoolean(R.bool.volumeRockerKeyDefaultResId);
        return preferences.getBoolean("input.volumeRocker", defaultValue);
    }

    public int getAudioJackMinClosed() {
        // Stored as an int, with an integer resource as the default; AudioJackSettingsFragment
        // shows it through a format string.
        int defaultValue = context.getResources().getInteger(R.integer.audioJackMinClosedDefaultResId);
        return preferences.getInt("audiojack.min_closed", defaultValue);
    }

    public int getAudioJackMaxOpen() {
        int defaultValue = context.getResources().getInteger(R.integer.audioJackMaxOpenDefaultResId);
        return preferences.getInt("audiojack.max_open", defaultValue);
    }

    public boolean isAutoStartEnabled() {
        boolean defaultValue = context.getResources().getBoolean(R.bool.autostartResId);
        return preferences.getBoolean("general.autoStart", defaultValue);
    }

    public long getAcceptableSyncClocksErrorMargin() {
        int defaultValue = context.getResources().getInteger(R.integer.acceptableSyncClocksErrorResId);
        // Stored and defaulted as an int, then widened to long on return.
        return preferences.getInt("general.acceptableSyncClocksErrorMargin", defaultValue);
    }

    public boolean isTimeoutUpgradeDialogEnabled() {
        boolean defaultValue = context.getResources().getBoolean(R.bool.timeoutUpgradeResId);
        return preferences.getBoolean("general.timeoutUpgradeDialog", defaultValue);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a failed disk write
     * is not reported to the caller.
     */
    private static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Same apply-based write as putBoolean. The string getters above parse whatever this stores.
     */
    private static void putString(SharedPreferences preferences, String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
