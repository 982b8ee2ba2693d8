/*
 * One Wi-Fi reading to post on the bus. The SSID-and-RSSI constructor always means connected, and
 * the status-only constructor is used for the other states.
 */
package au.com.pribetia.obfuscated;

public final class WifiSignalInfo {
    public final WifiStatus status;
    public final String ssid;
    public final int rssi;

    private WifiSignalInfo(WifiStatus status, String ssid, int rssi) {
        this.status = status;
        this.ssid = ssid;
        this.rssi = rssi;
    }

    public WifiSignalInfo(WifiStatus status) {
        // Status-only readings carry an empty SSID and an RSSI of -999.
        this(status, "", -999);
    }

    public WifiSignalInfo(String ssid, int rssi) {
        this(WifiStatus.WifiNetworkConnected, ssid, rssi);
    }

    @Override
    public String toString() {
        return "WifiSignalInfo{" +
                "ssid='" + ssid + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
