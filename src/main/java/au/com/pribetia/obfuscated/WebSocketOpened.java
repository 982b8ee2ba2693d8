/*
 * Event posted by WebSocketEventHandler when its connection opens, carrying that connection to
 * subscribers.
 */
package au.com.pribetia.obfuscated;

import de.tavendo.autobahn.WebSocketConnection;

public final class WebSocketOpened {
    final WebSocketConnection connection;

    public WebSocketOpened(WebSocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public String toString() {
        return "WebSocketOpen{" +
                "webSocketConnection=" + connection +
                "}";
    }
}
