package au.com.pribetia.obfuscated;

import de.tavendo.autobahn.WebSocketConnection;

/**
 * Posted when a WebSocket connection closes. The reason is the close code.
 */
public final class ConnectionRestored {
    final WebSocketConnection connection;
    public final int reason;
    public final String message;

    public ConnectionRestored(WebSocketConnection connection, int reason, String message) {
        this.connection = connection;
        this.reason = reason;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionRestored{connection=" + connection + " reason=" + reason + " message='" + message + "'}";
    }
}
