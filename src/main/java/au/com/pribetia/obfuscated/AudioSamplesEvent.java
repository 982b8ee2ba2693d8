package au.com.pribetia.obfuscated;

/**
 * A signal on the audio jack: when it came (local clock) and the level of the buffer it came in.
 */
public final class AudioSamplesEvent {
    public final long timestamp;
    public final Integer level;

    public AudioSamplesEvent(long timestamp, Integer level) {
        this.timestamp = timestamp;
        this.level = level;
    }

    @Override
    public String toString() {
        return "AudioSamplesEvent{timestamp=" + timestamp + " level=" + level + '}';
    }
}
