/*
 * Holds one multicast flag set at construction; toString prints no fields.
 */
package au.com.pribetia.obfuscated;

public class ErrorLocatingRecorder {
    public final boolean multicast;

    ErrorLocatingRecorder(boolean multicast) {
        this.multicast = multicast;
    }

    @Override
    public String toString() {
        return "ErrorLocatingRecorder{" +
                '}';
    }
}
