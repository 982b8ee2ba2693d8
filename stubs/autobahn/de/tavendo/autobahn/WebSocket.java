/*
 * Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn), which no registry
 * serves. It holds only what the app calls; WebSocketConnection hands the work on to
 * org.java-websocket:Java-WebSocket.
 */
package de.tavendo.autobahn;

public interface WebSocket {

    interface ConnectionHandler {
        int CLOSE_NORMAL = 1;
        int CLOSE_CANNOT_CONNECT = 2;
        int CLOSE_CONNECTION_LOST = 3;
        int CLOSE_PROTOCOL_ERROR = 4;
        int CLOSE_INTERNAL_ERROR = 5;
        int CLOSE_SERVER_ERROR = 6;
        int CLOSE_RECONNECT = 7;

        void onOpen();

        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);

        void onPongMessage(byte[] payload);
    }
}
