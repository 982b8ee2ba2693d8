/*
 * Lists the socket states RecorderConnection tracks; it refuses new connects while CONNECTING or
 * CONNECTED.
 */
package au.com.pribetia.obfuscated;

enum SocketState {
    DISCONNECTED, CONNECTING, CONNECTED
}
