/*
 * Stand-in for the Autobahn|Android WebSocket client (de.tavendo.autobahn): the connection options
 * the app sets. This stand-in never reconnects by itself, whatever the reconnect interval.
 */
package de.tavendo.autobahn;

public class WebSocketOptions {

    private int socketConnectTimeout = 6000;
    private boolean tcpNoDelay = true;

    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    public void setSocketConnectTimeout(int socketConnectTimeout) {
        this.socketConnectTimeout = socketConnectTimeout;
    }

    public void setReconnectInterval(int reconnectInterval) {
        // This stand-in never reconnects by itself.
    }

    public boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }
}
