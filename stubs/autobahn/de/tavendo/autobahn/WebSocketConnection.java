/*
 * Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn). One object per
 * connection attempt; the socket work is handed on to Java-WebSocket's WebSocketClient. connect
 * throws only for problems found before connecting; the handshake runs in the background and ends
 * in onOpen, or in onClose(CLOSE_CANNOT_CONNECT) when the socket never opened. As in Autobahn,
 * every callback comes on the main looper.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSocketConnection implements WebSocket {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    public void connect(String wsUri, String[] wsSubprotocols, final WebSocket.ConnectionHandler handler,
                        WebSocketOptions options, List<BasicNameValuePair> headers) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        if (!"ws".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        if (uri.getHost() == null || uri.getHost().isEmpty()) {
            throw new WebSocketException("no host specified in WebSockets URI");
        }
        Map<String, String> httpHeaders = new HashMap<>();
        if (headers != null) {
            for (BasicNameValuePair header : headers) {
                httpHeaders.put(header.getName(), header.getValue());
            }
        }
        client = new WebSocketClient(uri, new Draft_6455(), httpHeaders, options.getSocketConnectTimeout()) {
            private boolean opened;

            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                mainThread.post(handler::onOpen);
            }

            @Override
            public void onMessage(final String message) {
                mainThread.post(() -> handler.onTextMessage(message));
            }

            @Override
            public void onClose(int code, final String reason, boolean remote) {
                final int closeCode;
                if (!opened) {
                    closeCode = ConnectionHandler.CLOSE_CANNOT_CONNECT;
                } else if (code == CloseFrame.NORMAL) {
                    closeCode = ConnectionHandler.CLOSE_NORMAL;
                } else if (code == CloseFrame.PROTOCOL_ERROR) {
                    closeCode = ConnectionHandler.CLOSE_PROTOCOL_ERROR;
                } else {
                    closeCode = ConnectionHandler.CLOSE_CONNECTION_LOST;
                }
                mainThread.post(() -> handler.onClose(closeCode, reason));
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows every error that ends the connection.
            }
        };
        client.setTcpNoDelay(options.getTcpNoDelay());
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload) {
        try {
            client.send(payload);
        } catch (WebsocketNotConnectedException e) {
            // As on a device: a write on a dead socket is lost, and the close arrives later.
        }
    }

    public void disconnect() {
        if (client == null) {
            throw new IllegalStateException("not connected");
        }
        client.close(CloseFrame.NORMAL);
    }
}
