/*
 * Immutable event giving the reason a listener failed to start and a flag for whether it was the
 * multicast one.
 */
package au.com.pribetia.obfuscated;

public class ListenerStartFailure {
    public final boolean multicast;
    public final String reason;

    ListenerStartFailure(boolean multicast, String reason) {
        this.multicast = multicast;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "FailedToStartListener{" +
                '}';
    }
}
