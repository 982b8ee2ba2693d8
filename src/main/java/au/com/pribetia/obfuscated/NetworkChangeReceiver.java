/*
 * Receiver bound to one WTServiceImpl. It does not check the intent action, so every broadcast it
 * receives leads to a connectivity check. Only a connected active network leads to a
 * locate-and-connect call on the service.
 */
package au.com.pribetia.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.com.pribetia.wirelesstiming.service.WTServiceImpl;

/* Attempts to connect to the recorder whenever an active network connection is available */
public class NetworkChangeReceiver extends BroadcastReceiver {

    final WTServiceImpl service;

    private NetworkChangeReceiver(WTServiceImpl service) {
        this.service = service;
    }

    public NetworkChangeReceiver(WTServiceImpl service, LocateRetryTask retryTask) {
        this(service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network. Both conditions must
        // hold, so no network, or one still connecting, returns early.
        boolean online = networkInfo != null && networkInfo.isConnected();
        Logger2.debug(WTServiceImpl.getTag(), "#onReceive networkInfo=" + networkInfo);
        Logger2.debug(WTServiceImpl.getTag(), "#onReceive online=" + online);
        if (!online) {
            Logger2.debug(WTServiceImpl.getTag(), "#onReceive network is not online - nothing to do");
            return;
        }
        Logger2.debug(WTServiceImpl.getTag(), "#onReceive - connecting to WebSocket");
        WTServiceImpl.locateAndConnect(service);
    }
}
