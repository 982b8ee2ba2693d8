/*
 * Bus subscriber for a WifiSignalFragment that runs on the UI thread. It turns each WifiSignalInfo
 * into the fragment's signal text, and it answers a RequestLocationPermissionEvent by asking the
 * fragment's activity for coarse location permission.
 */
package au.com.pribetia.obfuscated;

import android.Manifest;

import au.com.pribetia.wirelesstiming.discovery.WifiSignalFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

public class WifiSignalEventHandler {
    final WifiSignalFragment fragment;

    public WifiSignalEventHandler(WifiSignalFragment wifiSignalFragment) {
        this.fragment = wifiSignalFragment;
    }

    public void onEventMainThread(WifiSignalInfo wifiSignalInfo) {
        Logger2.verbose(WifiSignalFragment.getLogTag(), "#onEvent : "+wifiSignalInfo);
        // Each of the three WifiStatus values sets its own text.
        switch (wifiSignalInfo.status) {
            case WifiNetworkConnected:
                // Formats the SSID and RSSI into the wifi_signal_connected string.
                String text = fragment.getString(R.string.wifi_signal_connected, wifiSignalInfo.ssid, wifiSignalInfo.rssi);
                WifiSignalFragment.getSignalText(fragment).setText(text);
                break;

            case NoActiveNetwork:
                WifiSignalFragment.getSignalText(fragment).setText(fragment.getString(R.string.wifi_no_active_network));
                break;

            case NoWifiNetwork:
                WifiSignalFragment.getSignalText(fragment).setText(fragment.getString(R.string.wifi_no_wifi_network));
                break;
        }
    }

    public void onEventMainThread(RequestLocationPermissionEvent event) {
        PermissionRequest request = new PermissionRequest(R.string.location_permission_message, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 3 identifies this request in the activity's permission result.
        request.requestPermissions(fragment.getActivity(), 3);
    }
}
