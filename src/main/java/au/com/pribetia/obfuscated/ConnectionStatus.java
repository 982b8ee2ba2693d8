/*
 * Lists the connection states shown to the user, which the connection listener sets as locating,
 * connecting, opening, closing and errors happen.
 */
package au.com.pribetia.obfuscated;

public enum ConnectionStatus {
    Disconnected,
    Searching,
    Connecting,
    Connected
}
