/*
 * EventBus subscriber that drives the service's reconnect behaviour; onEventAsync methods run on a
 * background thread and onEventMainThread methods on the main thread. A connection error, a failed
 * send or an overdue pong each triggers an immediate locate-and-connect. An abnormal close either
 * schedules the poll runnable ten seconds later or reconnects at once. A stopped locator or an
 * opened socket cancels any pending poll runnable.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;

import de.tavendo.autobahn.WebSocket;

public class ServiceEventHandler {

    final WTServiceImpl service;

    public ServiceEventHandler(WTServiceImpl service) {
        this.service = service;
    }

    public void onEventAsync(StoppedLocatingRecorder event) {
        Logger2.debug(WTServiceImpl.getTag(), "#onEvent : " + event);
        // Removes the pending poll so a locator that has stopped is not restarted later by a
        // queued post.
        WTServiceImpl.getHandler(service).removeCallbacks(WTServiceImpl.getPollRunnable(service));
    }

    public void onEventAsync(WebSocketOpened event) {
        Logger2.debug(WTServiceImpl.getTag(), "#onEvent : " + event );
        // in case we have a repost task in the pipeline then cancel it
        WTServiceImpl.getHandler(service).removeCallbacks(WTServiceImpl.getPollRunnable(service));
    }

    public void onEventAsync(ConnectionErrorEvent event) {
        Logger2.debug(WTServiceImpl.getTag(), "#onEvent : " + event);
        WTServiceImpl.locateAndConnect(service);
    }

    /**
     * Checks run in this order: a normal close and a manual timekeeper both end without
     * reconnecting. A cannot-connect code waits before retrying, and any other code reconnects at
     * once.
     */
    public void onEventAsync(ConnectionClosed event) {
        Logger2.debug(WTServiceImpl.getTag(), "#onEvent : " + event);
        if ( event.closeCode == WebSocket.ConnectionHandler.CLOSE_NORMAL ) {
            Logger2.debug(WTServiceImpl.getTag(), "Normal disconnect. Not attempting to reconnect");
            return;
        }
        // A manual timekeeper never reconnects, whatever the reason.
        if (WTServiceImpl.getSettings(service).isManualTimekeeper() == true) {
            return;
        }
        if ( event.closeCode == WebSocket.ConnectionHandler.CLOSE_CANNOT_CONNECT ) {
            Logger2.debug(WTServiceImpl.getTag(), "Could not connect WebSocket - scheduling Recorder location attempt");
            // 10 * 1000 ms is a ten-second delay, which a WebSocketOpened event arriving first
            // cancels.
            WTServiceImpl.getHandler(service).postDelayed(WTServiceImpl.getPollRunnable(service), 10 * 1000);
        } else {
            Logger2.debug(WTServiceImpl.getTag(), "Immediate Recorder location and connection attempt");
            WTServiceImpl.locateAndConnect(service);
        }
    }

    /**
     * Unlike the connection events, this runs on the main thread; the reaction is the same
     * locate-and-connect.
     */
    public void onEventMainThread(SendFailed event) {
        Logger2.debug(WTServiceImpl.getTag(), "#onEvent : " + event);
        WTServiceImpl.locateAndConnect(service);
    }

    public void onEventAsync(PongOverdueEvent event) {
        Logger2.debug(WTServiceImpl.getTag(), "#onPongOverdue byMillis=" + event.pongOverdueMillis + " locating and connecting to Recorder");
        WTServiceImpl.locateAndConnect(service);
    }

    public void onEventMainThread(WatchStopped watchStopped) {
        // Race start and watch stop both call the same method, which decides whether the client
        // activity needs starting.
        WTServiceImpl.startClientActivityIfRequired(service);
    }

    public void onEventMainThread(RaceStarted raceStarted) {
        WTServiceImpl.startClientActivityIfRequired(service);
    }
}
