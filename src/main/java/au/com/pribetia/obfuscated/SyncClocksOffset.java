package au.com.pribetia.obfuscated;

/**
 * The result of a clock sync: server time is local time plus offsetMillis, give or take
 * errorMillis.
 */
public final class SyncClocksOffset {
    /**
     * Local time at which the offset was found.
     */
    public final long timestamp;
    public final long offsetMillis;
    public final long errorMillis;

    public SyncClocksOffset(long timestamp, Long offsetMillis, long errorMillis) {
        this.timestamp = timestamp;
        this.offsetMillis = offsetMillis;
        this.errorMillis = errorMillis;
    }

    @Override
    public String toString() {
        return "SyncClocksOffset{timestamp=" + timestamp + " offsetMillis=" + offsetMillis + " errorMillis=" + errorMillis + '}';
    }
}
