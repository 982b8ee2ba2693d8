package au.com.pribetia.obfuscated;

/**
 * Posted when a connection to the Recorder cannot be started.
 */
public final class ConnectionErrorEvent {
    public final String uri;
    public final String message;

    public ConnectionErrorEvent(String uri, String message) {
        this.uri = uri;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionErrorEvent{uri='" + uri + "' message='" + message + "'}";
    }
}
