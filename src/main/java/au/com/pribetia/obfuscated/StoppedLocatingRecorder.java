/*
 * A data-free event posted when RecorderLocator stops locating.
 */
package au.com.pribetia.obfuscated;

public final class StoppedLocatingRecorder {
    @Override
    public String toString() {
        return "StoppedLocatingRecorder{" +
                '}';
    }
}
