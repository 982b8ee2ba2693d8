/*
 * Bus subscriber that drives the ServerMonitorManager. A ClientConfigResponse starts or restarts
 * the ping monitor, and a closed connection or a failed PING stops it. Every PING or PONG received
 * refreshes lastPongReceived. Incoming PINGs are answered with a PONG, and each PONG is checked
 * against the stored clock offset, with a clock sync requested when there is no offset or it has
 * drifted. greenrobot EventBus runs onEventAsync methods on background threads rather than on the
 * posting thread.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.WTPing;
import au.com.pribetia.wirelesstiming.event.WTPong;

import de.greenrobot.event.EventBus;

/**
 * Handles the receipt of a {@link WTPing} by responding with a {@link WTPong}.
 */
public class ServerMonitorEventHandler {

    final ServerMonitorManager manager;
    private final ClockDriftDetector driftDetector;

    ServerMonitorEventHandler(ServerMonitorManager manager) {
        this.manager = manager;
        driftDetector = new ClockDriftDetector();
    }

    public void onEventAsync(ClientConfigResponse response) {
        Logger2.debug(ServerMonitorManager.tag, "#onEvent " + response);
        manager.startMonitor();
    }


    public void onEventAsync(ConnectionClosed connectionClosed) {
        Logger2.debug(ServerMonitorManager.tag, "#onEvent " + connectionClosed);
        manager.stopMonitor();
    }

    public void onEventAsync(WTPing ping) {
        Logger2.warning(ServerMonitorManager.tag, "#onEvent " + ping + " received from Recorder");
        // A PING from the other side also proves the link is alive, so it counts the same as a
        // received PONG.
        manager.lastPongReceived = ping.receiptTime;
        WTPong pong = MessageFactory.createPong(ping.messageId, ping.localStartTime, ping.receiptTime);
        manager.sender.send(pong);
    }

    public void onEventAsync(WTPong pong) {
        manager.lastPongReceived = pong.receiptTime;
        SyncClocksOffset offset = manager.raceInfoStore.getSyncClocksOffset();
        // While no offset is stored, for example just after TimeChangeReceiver cleared it, every
        // PONG requests a sync.
        if (offset == null) {
            Logger2.debug(ServerMonitorManager.tag, "#onEvent(WTPong msgId=" + pong.messageId + " pingMsgId=" + pong.pingMessageId + ") no SyncClock yet - syncing now");
            EventBus.getDefault().post(new StartSyncClocksEvent());
            return;
        }
        Logger2.info(ServerMonitorManager.tag, "#onEvent(WTPong msgId=" + pong.messageId + " pingMsgId=" + pong.pingMessageId + ") pingStart=" + pong.localStartTime + " margin=" + offset.errorMillis);
        if (driftDetector.hasClockDrifted(pong, offset.errorMillis, offset.offsetMillis)) {
            Logger2.debug(ServerMonitorManager.tag, "#onEvent(WTPong msgId=" + pong.messageId + ") clock has drifted - syncing now");
            EventBus.getDefault().post(new StartSyncClocksEvent());
        }
    }

    public void onEventAsync(SendFailed sendFailed) {
        if (sendFailed.message instanceof WTPing) {
            Logger2.debug(ServerMonitorManager.tag, "Could not send PING - stopping monitor");
            manager.stopMonitor();
        }
    }
}
