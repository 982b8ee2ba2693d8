/*
 * Immutable message saying that a timekeeper stopped the watch in a race. It carries the elapsed
 * time and an optional audio level. Jackson builds it through the annotated constructor, and
 * createDuplicate reissues the same payload under another messageId.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.TimeKeeper;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class WatchStopped extends BaseMessage {
    /**
     * Held as an int, so it can hold at most 2147483647 ms, about 24.8 days.
     */
    public final int elapsedMillis;
    /**
     * Boxed, so it may be null when no level was sent; toString then prints "audioLevel=null".
     */
    public final transient Integer audioLevel;
    public final Integer raceId;
    public final TimeKeeper timeKeeper;

    public WatchStopped(@JsonProperty("messageId") long messageId, @JsonProperty("raceId") Integer raceId, @JsonProperty("timeKeeper") TimeKeeper timeKeeper, @JsonProperty("elapsedMillis") int elapsedMillis, @JsonProperty("audioLevel") Integer audioLevel) {
        super(messageId, false);
        this.raceId = raceId;
        this.timeKeeper = timeKeeper;
        this.elapsedMillis = elapsedMillis;
        this.audioLevel = audioLevel;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        // Every field, including the transient audioLevel, is passed on to the copy unchanged.
        return new WatchStopped(messageId, this.raceId, this.timeKeeper, this.elapsedMillis, this.audioLevel);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WatchStopped{messageId=").append(this.messageId).append(" ackRequired=").append(this.ackRequired);
        // As with raceId, receiptTime is omitted from the text while it is null.
        sb.append(this.receiptTime != null ? " receiptTime=" + this.receiptTime : "");
        sb.append(" raceId=").append(this.raceId);
        sb.append(" timeKeeper=").append(this.timeKeeper);
        sb.append(" elapsedMillis=").append(this.elapsedMillis);
        sb.append(" audioLevel=").append(this.audioLevel);
        sb.append('}');
        return sb.toString();
    }
}
