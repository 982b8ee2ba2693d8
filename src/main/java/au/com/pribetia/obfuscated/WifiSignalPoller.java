/*
 * Once a second, until stopped, checks the active network and posts a WifiSignalInfo to the
 * EventBus: no active network, a non-Wi-Fi network, or the connected SSID with its RSSI. On Wi-Fi,
 * it also checks coarse location permission and posts a single RequestLocationPermissionEvent per
 * poller when that permission is missing. The running flag is read and written under this object's
 * lock, the same lock the one-second wait uses.
 */
package au.com.pribetia.obfuscated;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

class WifiSignalPoller implements Runnable {
    final WifiSignalMonitor monitor;

    private boolean running;
    /**
     * Touched only by the polling thread, so the permission request is posted at most once per
     * poller.
     */
    private boolean permissionWarned;



    WifiSignalPoller(WifiSignalMonitor monitor) {
        this.monitor = monitor;
        running = true;
    }

    public void run() {
        int noWifiCount = 0;

        while (isRunning()) {
            NetworkInfo activeNetworkInfo = monitor.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                Logger2.debug(WifiSignalMonitor.tag, "No active network");

                // No active network - wait and check again
                EventBus.getDefault().post(new WifiSignalInfo(WifiStatus.NoActiveNetwork));
            } else if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // Logs only when the count is 0, 10, 20 and so on, which is about every ten
                // seconds given the one-second pause.
                if ((noWifiCount % 10) == 0) {
                    Logger2.verbose(WifiSignalMonitor.tag, "ActiveNetwork=" + activeNetworkInfo.getTypeName()
                            + " - so no WiFi signal. Network : " +activeNetworkInfo);
                }

                noWifiCount++;

                // Active network is not WiFi - wait and check again
                EventBus.getDefault().post(new WifiSignalInfo(WifiStatus.NoWifiNetwork));
            } else {
                // wifi is active
                WifiInfo connectionInfo = monitor.wifiManager.getConnectionInfo();
                if (connectionInfo != null && connectionInfo.getSSID() != null) {
                    // Android wraps the SSID in double quotes, so "\"Home\"" becomes Home.
                    WifiSignalInfo signalInfo = new WifiSignalInfo(connectionInfo.getSSID().replace("\"", ""),
                            connectionInfo.getRssi());
                    Logger2.verbose(WifiSignalMonitor.tag, "WifiSignal=" + connectionInfo.getRssi() + "db for SSID=" + connectionInfo.getSSID()
                            + " BSSID=" + connectionInfo.getBSSID());
                    EventBus.getDefault().post(signalInfo);

                    PermissionRequest request = new PermissionRequest(R.string.location_permission_message, Manifest.permission.ACCESS_COARSE_LOCATION);

                    // The reading is posted before this check, so it goes out even while the
                    // permission is missing.
                    if (!request.hasPermissions(monitor.appContext) && !permissionWarned) {
                        Logger2.warn(WifiSignalMonitor.tag,
                                "Cannot grab wifi signal - requires permission ACCESS_COARSE_LOCATION");
                        permissionWarned = true;
                        EventBus.getDefault().post(new RequestLocationPermissionEvent());
                    }
                }
            }

            pause();
        }
    }

    private synchronized void pause() {
        try {
            // wait releases the lock, so stop can run during the pause; an interrupt just ends the
            // pause early.
            wait(1000);
        } catch (InterruptedException e) {
        }
    }

    private synchronized boolean isRunning() {
        return running;
    }

    final synchronized void stop() {
        running = false;
    }
}
