/*
 * Carries the connection that closed, together with the close code and the message that came with
 * it, for subscribers on the event bus.
 */
package au.com.pribetia.obfuscated;

import de.tavendo.autobahn.WebSocketConnection;

/**
 * Posted when a WebSocket connection closes.
 */
public final class ConnectionClosed {
    /**
     * Package-private, so only classes in this package can tell which connection closed.
     */
    final WebSocketConnection connection;
    public final int closeCode;
    public final String message;

    public ConnectionClosed(WebSocketConnection connection, int closeCode, String message) {
        this.connection = connection;
        this.closeCode = closeCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionClosed{connection=" + connection + " closeCode=" + closeCode + " message='" + message + "'}";
    }
}
