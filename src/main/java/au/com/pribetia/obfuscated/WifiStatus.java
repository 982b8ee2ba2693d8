package au.com.pribetia.obfuscated;

/**
 * Wi-Fi states carried by WifiSignalInfo and shown by WifiSignalEventHandler.
 */
public enum WifiStatus {
    NoActiveNetwork,
    NoWifiNetwork,
    WifiNetworkConnected
}
