/*
 * Manages one WebSocket connection to a recorder through the application's message sender and
 * tracks its progress in a SocketState. register subscribes a ConnectionEventSubscriber to the
 * default EventBus at priority 5. That subscriber moves the state and calls connect and disconnect
 * as events arrive. unregister disconnects before unsubscribing. Connect, disconnect and the state
 * checks are synchronized on this object.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;

import de.greenrobot.event.EventBus;
import de.tavendo.autobahn.WebSocketException;

public final class RecorderConnection {

    static final String TAG = "WT." + RecorderConnection.class.getSimpleName();

    final Context context;
    final WebSocketManager messageSender;
    final AppSettings settings;
    final ClientType clientType;
    SocketState state = SocketState.DISCONNECTED;
    private final Object eventSubscriber = new ConnectionEventSubscriber(this);
    private final ConnectivityManager connectivityManager;

    public RecorderConnection(BaseApplication context, ClientType clientType) {
        this.context = context;
        this.clientType = clientType;
        this.messageSender = context.getMessageSender();
        this.settings = new AppSettings(context);
        this.connectivityManager =
         (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register() {
        // EventBus throws when the same subscriber registers twice, so a repeat call just returns.
        if (EventBus.getDefault().isRegistered(eventSubscriber)) {
            Logger2.debug(TAG, "#onCreate aborted - already registered");
            return;
        }
        Logger2.debug(TAG, "#onCreate");
        EventBus.getDefault().register(eventSubscriber, 5);
    }

    public void unregister() {
        Logger2.debug(TAG, "#onDestroy");
        disconnect();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    public boolean isNetworkUnavailable() {
        // No active network info means no network at all.
        return connectivityManager.getActiveNetworkInfo() == null;
    }

    public synchronized boolean isSenderConnected() {
        return messageSender.isConnected();
    }

    public synchronized boolean isConnecting() {
        return state == SocketState.CONNECTING;
    }

    public synchronized void disconnect() {
        Logger2.debug(TAG, "disconnecting from Socket");
        state = SocketState.DISCONNECTED;
        messageSender.disconnect();
    }

    /**
     * Unlike disconnect, this leaves state as it is.
     */
    public synchronized void closeSender() {
        messageSender.disconnect();
    }

    final synchronized void connect(String host) {
        if (messageSender.isConnected()) {
            Logger2.debug(TAG, "#connectToWebSocket - messageSender already connected");
            return;
        }
        if (state == SocketState.CONNECTED) {
            Logger2.debug(TAG, "#connectToWebSocket - already connected");
            return;
        }
        if (state == SocketState.CONNECTING) {
            Logger2.debug(TAG, "#connectToWebSocket - already connecting");
            return;
        }
        state = SocketState.CONNECTING;
        // open a new webSocket; the connection is completed once a WebSocketOpened event arrives
        String serverUri = "ws://" + host + "/websocket";
        EventBus.getDefault().post(new ConnectingToRecorderEvent());
        try {
            Logger2.debug(TAG, "connecting to " + serverUri + " ...");
            messageSender.connect(serverUri);
            Logger2.debug(TAG, "Finished call to connect");
        } catch (WebSocketException e) {
            Logger2.error(TAG, "Failed to connect to WebSocket : " +
                            serverUri + " - " + e.getMessage());
            // A failed connect posts an error event, which the subscriber handles by setting
            // DISCONNECTED, so a later connect is not blocked by a stale CONNECTING.
            EventBus.getDefault().post(new ConnectionErrorEvent(serverUri, e.getMessage()));
        }
    }
}
