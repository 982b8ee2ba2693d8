/*
 * Reports a change of time keeper status, carrying the TimeKeeper and its TimeKeeperStatus.
 * Jackson builds it from the annotated constructor, and createDuplicate passes both references
 * unchanged to a copy with another message id, so the two messages share those objects.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.TimeKeeper;
import au.com.pribetia.obfuscated.TimeKeeperStatus;
import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * timekeeper status changed
 */
public final class TimeKeeperStatusChanged extends BaseMessage {
    public final TimeKeeper timeKeeper;
    public final TimeKeeperStatus timeKeeperStatus;

    public TimeKeeperStatusChanged(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("timeKeeper") final TimeKeeper timeKeeper,
            @JsonProperty("timeKeeperStatus") final TimeKeeperStatus timeKeeperStatus) {
        super(messageId, false);
        this.timeKeeper = timeKeeper;
        this.timeKeeperStatus = timeKeeperStatus;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new TimeKeeperStatusChanged(messageId, timeKeeper, timeKeeperStatus);
    }

    @Override
    public String toString() {
        // Both objects print through their own toString, with the status under the label status.
        return "TimeKeeperStatusChanged{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                " timeKeeper=" + timeKeeper +
                " status=" + timeKeeperStatus +
                '}';
    }
}
