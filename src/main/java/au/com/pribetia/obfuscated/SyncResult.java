/*
 * Immutable holder of one sync round's figures. Jackson builds it through the annotated
 * constructor, binding each parameter to the JSON property of the same name. toString lists all
 * six fields in declaration order.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Statistics of one clock sync round, sent to the Recorder in EndOSyncEvent.
 */
public final class SyncResult implements Serializable {
    public final int responseCount;
    public final long totalError;
    public final long minRoundTrip;
    public final long maxRoundTrip;
    public final long acceptableMargin;
    /**
     * Stored as given: the constructor does not compare totalError or the round trips with
     * acceptableMargin, so the flag is only as right as its caller.
     */
    public final boolean marginIsAcceptable;

    public SyncResult(@JsonProperty("responseCount") int responseCount,
                      @JsonProperty("totalError") long totalError,
                      @JsonProperty("minRoundTrip") long minRoundTrip,
                      @JsonProperty("maxRoundTrip") long maxRoundTrip,
                      @JsonProperty("acceptableMargin") long acceptableMargin,
                      @JsonProperty("marginIsAcceptable") boolean marginIsAcceptable) {
        this.responseCount = responseCount;
        this.totalError = totalError;
        this.minRoundTrip = minRoundTrip;
        this.maxRoundTrip = maxRoundTrip;
        this.acceptableMargin = acceptableMargin;
        this.marginIsAcceptable = marginIsAcceptable;
    }

    @Override
    public String toString() {
        return "SyncResult{responseCount=" + responseCount + " totalError=" + totalError + " minRoundTrip=" + minRoundTrip
                + " maxRoundTrip=" + maxRoundTrip + " acceptableMargin=" + acceptableMargin + " marginIsAcceptable=" + marginIsAcceptable + '}';
    }
}
