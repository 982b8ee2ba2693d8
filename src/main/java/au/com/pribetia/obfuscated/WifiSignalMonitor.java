/*
 * Starts and stops a background WifiSignalPoller thread. The poller reads the shared application
 * context and the Wi-Fi and connectivity managers from here. At most one poller is held at a time.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public final class WifiSignalMonitor {
    static final String tag = "WT."+WifiSignalMonitor.class.getSimpleName();

    private WifiSignalPoller poller;

    final Context appContext;
    final WifiManager wifiManager;
    final ConnectivityManager connectivityManager;

    public WifiSignalMonitor(Context context) {
        this.appContext = context.getApplicationContext();
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public synchronized void start() {
        // A second start while a poller exists only logs a warning.
        if (poller != null) {
            Logger2.warn(tag, "WifiSignalMonitor already started");
            return;
        }

        poller = new WifiSignalPoller(this);

        new Thread(poller).start();
    }

    public synchronized void stop() {
        if (poller == null) return;

        // This only signals the poller; its thread exits after the current wait of up to one
        // second, because stop sends no notify.
        poller.stop();

        poller = null;
    }
}
