/*
 * Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn): the checked exception
 * that WebSocketConnection.connect throws for a problem found before connecting.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
