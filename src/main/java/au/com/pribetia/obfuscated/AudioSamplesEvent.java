package au.com.pribetia.obfuscated;

/**
 * A signal on the audio jack: when it came (local clock) and the level of the buffer it came in.
 */
public final class AudioSamplesEvent {
    public final long timestamp;
    public final Integer checksum;

    public AudioSamplesEvent(long timestamp, Integer checksum) {
        this.timestamp = timestamp;
        this.checksum = checksum;
    }

    @Override
    public String toString() {
        return "AudioSamplesEvent{timestamp=" + timestamp + " level=" + checksum + '}';
    }
}
