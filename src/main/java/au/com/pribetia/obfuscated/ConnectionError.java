/*
 * Lists the ways locating or connecting to a recorder can fail; the connection listener picks one
 * for each error event.
 */
package au.com.pribetia.obfuscated;

public enum ConnectionError {
    listenerCannotBeStarted,
    beaconCannotBeParsed,
    ioErrorManualLocate,
    ioErrorAutoLocate
}
