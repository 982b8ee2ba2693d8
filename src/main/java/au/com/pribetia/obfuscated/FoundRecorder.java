/*
 * Event carrying the recorder location from a parsed beacon, posted on the default EventBus by
 * both beacon listeners.
 */
package au.com.pribetia.obfuscated;

public final class FoundRecorder {
    public final String recorderLocation;

    FoundRecorder(String recorderLocation) {
        this.recorderLocation = recorderLocation;
    }

    @Override
    public String toString() {
        return "FoundRecorder{" +
                "recorderLocation='" + recorderLocation + '\'' +
                '}';
    }
}
