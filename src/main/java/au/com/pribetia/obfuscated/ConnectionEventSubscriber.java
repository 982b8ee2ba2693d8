/*
 * Keeps a RecorderConnection's socket state in step with bus events. A found recorder is connected
 * to, and an opened socket is marked CONNECTED and sent one client config message. Closes and
 * errors mark the socket DISCONNECTED, and an overdue pong or a failed send disconnects. It reads
 * and writes the owner's fields directly.
 */
package au.com.pribetia.obfuscated;

import android.preference.PreferenceManager;

import au.com.pribetia.wirelesstiming.event.ClientConfigRequest;

public class ConnectionEventSubscriber {
    final RecorderConnection owner;

    ConnectionEventSubscriber(RecorderConnection owner) {
        this.owner = owner;
    }

    public void onEventAsync(FoundRecorder event) {
        Logger2.debug(RecorderConnection.TAG, "#onEvent : " + event);
        // A found event without a location is ignored.
        if (event.recorderLocation != null) {
            owner.connect(event.recorderLocation);
        }
    }

    public void onEventAsync(WebSocketOpened event) {
        Logger2.debug(RecorderConnection.TAG, "#onEvent : " + event);
        // A second open event while already CONNECTED does not send a second config message.
        if (owner.state == SocketState.CONNECTED) {
            Logger2.debug(RecorderConnection.TAG, "Not sending config message - already connected");
            return;
        }
        owner.state = SocketState.CONNECTED;
        // send config message
        VersionInfo clientInfo = new VersionInfoLoader().load();
        ClientConfig clientConfig = new ClientConfig(owner.messageSender.getClientId(), owner.clientType, ClientPlatform.Android, clientInfo.code, VersionHolder.version);
        PreferenceManager.getDefaultSharedPreferences(owner.context);
        // Timekeeper settings go with the request only for the TimeKeeper client type; other types
        // send null.
        TimeKeeper timeKeeperSettings = owner.clientType == ClientType.TimeKeeper ? owner.settings.getTimeKeeperSettings(): null;
        ClientConfigRequest msg = MessageFactory.createClientConfigRequest(clientConfig, timeKeeperSettings);
        Logger2.debug(RecorderConnection.TAG, "Sending config message : " + msg);
        owner.messageSender.sendMessage(msg);
    }

    /**
     * Runs in the posting thread, ahead of the service's reconnect (priority 5), so that the
     * reconnect does not find the closed connection still CONNECTED.
     */
    public void onEvent(ConnectionClosed event) {
        Logger2.debug(RecorderConnection.TAG, "#onEvent : " + event);
        owner.state = SocketState.DISCONNECTED;
    }

    public void onEventAsync(ConnectionErrorEvent event) {
        Logger2.debug(RecorderConnection.TAG, "#onEvent : " + event);
        owner.state = SocketState.DISCONNECTED;
    }

    public void onEventAsync(PongOverdueEvent event) {
        Logger2.debug(RecorderConnection.TAG, "#onPongOverdue byMillis=" + event.pongOverdueMillis + " disconnecting from Socket");
        owner.disconnect();
    }

    public void onEventMainThread(SendFailed event) {
        Logger2.debug(RecorderConnection.TAG, "#onEvent : " + event);
        // A send that failed because there was no connection changes nothing; any other send
        // failure disconnects.
        if (event.error instanceof NotConnectedException) {
            return;
        }
        owner.disconnect();
    }

}
