/*
 * Holds the shared state for connection monitoring: the sender used for PINGs and PONGs, the race
 * info store holding the clock offset, and the time of the last PONG. start and stop register and
 * unregister its ServerMonitorEventHandler on the default EventBus. That handler calls
 * startMonitor and stopMonitor, which keep at most one ServerMonitorTask referenced at a time.
 */
package au.com.pribetia.obfuscated;

import de.greenrobot.event.EventBus;

public final class ServerMonitorManager {

    static final String tag = "WT." + ServerMonitorManager.class.getSimpleName();

    private final Object eventSubscriber = new ServerMonitorEventHandler(this);

    final ReliableMessageSender sender;
    final RaceInfoStore raceInfoStore;
    private ServerMonitorTask monitor;
    /**
     * The {@link System#currentTimeMillis()} when the last PONG was received from the server.
     */
    volatile long lastPongReceived;

    public ServerMonitorManager(ReliableMessageSender sender, RaceInfoStore raceInfoStore) {
        this.sender = sender;
        this.raceInfoStore = raceInfoStore;
    }

    public synchronized void start() {
        Logger2.debug(tag, "#onCreate");
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
    }

    public synchronized void stop() {
        Logger2.debug(tag, "#onDestroy");
        stopMonitor();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    final synchronized void startMonitor() {
        Logger2.debug(tag, "#startServerMonitor");
        stopMonitor();
        monitor = new ServerMonitorTask(this);
        monitor.start();
    }

    final synchronized void stopMonitor() {
        Logger2.debug(tag, "#stopServerMonitor : " + monitor);
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }
    }

}
