/*
 * Finds the recorder's address, either from saved settings or by listening for multicast and
 * broadcast beacons, and caches it in location. startLocating posts StartedLocatingRecorder, then
 * either posts a FoundRecorder built from the configured host and port or starts both beacon
 * listeners. The registered RecorderEventHandler stores the found location and calls stopLocating,
 * which stops the listeners and posts StoppedLocatingRecorder. The synchronized methods guard
 * locating and the two listener fields, which both the UI thread and bus threads touch.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public final class RecorderLocator {
    static String tag = "WT.RecorderLocator";

    private final Context context;
    private final SharedPreferences preferences;

    // Written on bus threads and read on the UI thread.
    volatile String location;

    private boolean locating;

    private BeaconLocator broadcastListener;
    private BeaconLocator multicastListener;
    /**
     * Holds this locator and writes its location field.
     */
    private final Object eventHandler = new RecorderEventHandler(this);

    public RecorderLocator(Context appContext) {
        this.context = appContext;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public void register() {
        // Priority 5 delivers events to the handler ahead of subscribers registered with lower
        // priority.
        EventBus.getDefault().register(eventHandler, 5);
    }

    public synchronized void unregister() {
        EventBus.getDefault().unregister(eventHandler);
        stopLocating();
    }

    public String getLocation() {
        // Read without the lock; the volatile field makes the latest write from a bus thread
        // visible.
        return location;
    }

    public synchronized boolean isLocating() {
        return locating;
    }

    public synchronized void startLocating() {
        boolean autoLocate = AppSettings.isAutoLocateEnabled(preferences);

        Logger2.debug(tag, "#startLocating autoLocate="+autoLocate+" locating="+locating + " cachedLocation="+location);

        Logger2.debug(tag, "#startLocating - start");
        // Posted before either path runs, so subscribers receive it before any FoundRecorder from
        // this call.
        EventBus.getDefault().post(new StartedLocatingRecorder());

        locating = true;

        if (!autoLocate) {
            String host = AppSettings.getRecorderHost(preferences);
            String port = AppSettings.getRecorderPort(preferences);
            // For example, host "recorder" and port "9000" give "recorder:9000"; the handler then
            // sets location and calls stopLocating, so locating is reset soon after.
            EventBus.getDefault().post(new FoundRecorder(host + ':' + port));
        } else {
            // A listener whose port still matches the settings is kept rather than restarted.
            startMulticastListener();
            startBroadcastListener();
        }

        Logger2.debug(tag, "#startLocating - finish");
    }

    public synchronized void stopLocating() {
        Logger2.debug(tag, "#stopLocating - start");

        locating = false;

        Logger2.debug(tag, "#stopLocating - mcBeaconListener="+multicastListener);
        // Each listener is stopped and dropped, so the next startLocating creates fresh ones.
        if (multicastListener != null) { multicastListener.stop(); multicastListener = null; }

        Logger2.debug(tag, "#stopLocating - bcBeaconListener="+broadcastListener);
        if (broadcastListener != null) { broadcastListener.stop(); broadcastListener = null; }

        Logger2.debug(tag, "#stopLocating - finish");

        // Posted even when nothing was locating.
        EventBus.getDefault().post(new StoppedLocatingRecorder());
    }

    private void startMulticastListener() {
        Integer beaconPort = AppSettings.getBeaconPort(preferences);

        // A changed port setting replaces the running listener: a stored port of 5000 with a
        // setting of 5001 stops the old listener, and the null check below starts a new one.
        if (multicastListener != null && !multicastListener.getPort().equals(beaconPort)) {
            Logger2.info(tag, "MulticastBeaconListener port has changed from : "+multicastListener.getPort() + " to " + beaconPort);
            multicastListener.stop();
            multicastListener = null;
        }

        if (multicastListener == null) {
            try {
                multicastListener = new BeaconLocator("multicast",
                        new MulticastBeaconListener(context, beaconPort));
                Logger2.info(tag, "MulticastBeaconListener starting - port : " + beaconPort);
                multicastListener.start();
            } catch (IOException e) {
                Logger2.debug(tag, "Could not create MulticastBeaconListener", e);
                // If creating the listener throws, the field is not assigned and the next
                // startLocating tries again; true marks the multicast path, and the broadcast path
                // passes false.
                EventBus.getDefault().post(new ListenerStartFailure(true, e.getLocalizedMessage()));
            }
        } else {
            Logger2.info(tag, "MulticastBeaconListener already running - not starting another instance");
        }
    }

    private void startBroadcastListener() {
        Integer broadcastBeaconPort = AppSettings.getBroadcastBeaconPort(preferences);

        // Same port-change rule as the multicast listener, using the broadcast beacon port
        // setting.
        if (broadcastListener != null && !broadcastListener.getPort().equals(broadcastBeaconPort)) {
            Logger2.info(tag, "BroadcastBeaconListener port has changed from : "+broadcastListener.getPort() + " to " + broadcastBeaconPort);
            broadcastListener.stop();
            broadcastListener = null;
        }

        if (broadcastListener == null) {
            try {
                broadcastListener = new BeaconLocator("broadcast",
                        new BroadcastBeaconListener(broadcastBeaconPort));
                Logger2.info(tag, "BroadcastBeaconListener starting - port : " + broadcastBeaconPort);
                broadcastListener.start();
            } catch (IOException e) {
                Logger2.debug(tag, "Could not create BroadcastBeaconListener", e);
                EventBus.getDefault().post(new ListenerStartFailure(false, e.getLocalizedMessage()));
            }
        } else {
            Logger2.info(tag, "BroadcastBeaconListener already running - not starting another instance");
        }
    }

}
