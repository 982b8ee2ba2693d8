/*
 * Network callback that only passes each connectivity event to Logger2.debug, with the network and
 * any capabilities, link properties or time left. It keeps no state and changes nothing.
 */
package au.com.pribetia.obfuscated;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    private final String tag = "WT." + NetworkChangeCallback.class.getSimpleName();

    @Override
    public void onAvailable(Network network) {
        Logger2.debug(tag, "#onAvailable network=" + network);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        Logger2.debug(tag, "#onLosing network=" + network + " maxMsToLive=" + maxMsToLive);
    }

    @Override
    public void onLost(Network network) {
        Logger2.debug(tag, "#onLost network=" + network);
    }

    @Override
    public void onUnavailable() {
        Logger2.debug(tag, "#onUnavailable");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        Logger2.debug(tag, "#onCapabailitiesChanged network=" + network + " capabilities=" + capabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Logger2.debug(tag, "#onLinkPropertiesChanged network=" + network + " linkProperties=" + linkProperties);
    }
}
