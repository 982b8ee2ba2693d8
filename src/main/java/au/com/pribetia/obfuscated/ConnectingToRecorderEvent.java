/*
 * Marker event with no fields; toString gives a fixed label for logging.
 */
package au.com.pribetia.obfuscated;

public final class ConnectingToRecorderEvent {
  public String toString() {
    return "ConnectingToRecorder{}";
  }
}
