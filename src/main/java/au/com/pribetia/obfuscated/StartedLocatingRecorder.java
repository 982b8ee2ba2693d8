/*
 * A data-free event posted when RecorderLocator starts locating.
 */
package au.com.pribetia.obfuscated;

public final class StartedLocatingRecorder {
    @Override
    public String toString() {
        return "StartedLocatingRecorder{}";
    }
}
