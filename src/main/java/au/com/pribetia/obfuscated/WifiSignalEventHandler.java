package au.com.pribetia.obfuscated;

import android.Manifest;

import au.com.pribetia.wirelesstiming.discovery.WifiSignalFragment;

public class WifiSignalEventHandler {
    final WifiSignalFragment fragment;

    public WifiSignalEventHandler(WifiSignalFragment wifiSignalFragment) {
        this.fragment = wifiSignalFragment;
    }

    public void onEventMainThread(WifiSignalInfo wifiSignalInfo) {
        Logger2.verbose(WifiSignalFragment.getApplicationComponent(), "#onEvent : "+wifiSignalInfo);
        switch (wifiSignalInfo.status) {
            case WifiNetworkConnected:
                String text = fragment.getString(ResourceIds.wifi_signal_connected, wifiSignalInfo.ssid, wifiSignalInfo.rssi);
                WifiSignalFragment.getSignalText(fragment).setText(text);
                break;

            case NoActiveNetwork:
                WifiSignalFragment.getSignalText(fragment).setText(fragment.getString(ResourceIds.wifi_no_active_network));
                break;

            case NoWifiNetwork:
                WifiSignalFragment.getSignalText(fragment).setText(fragment.getString(ResourceIds.wifi_no_wifi_network));
                break;
        }
    }

    public void onEventMainThread(PlaceholderHolder event) {
        PermissionRequest request = new PermissionRequest(ResourceIds.location_permission_message, Manifest.permission.ACCESS_COARSE_LOCATION);
        request.requestPermissions(fragment.getActivity(), 3);
    }
}
