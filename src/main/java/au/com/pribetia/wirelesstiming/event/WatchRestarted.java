/*
 * Immutable message saying that a timekeeper's watch was restarted in a race. Jackson builds it
 * from the JSON properties messageId, raceId and timeKeeper through the annotated constructor.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.TimeKeeper;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class WatchRestarted extends BaseMessage {
    public final Integer raceId;
    public final TimeKeeper timeKeeper;

    public WatchRestarted(@JsonProperty("messageId") long messageId, @JsonProperty("raceId") Integer raceId, @JsonProperty("timeKeeper") TimeKeeper timeKeeper) {
        super(messageId, false);
        this.raceId = raceId;
        this.timeKeeper = timeKeeper;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        // Copies the payload under the new messageId. The copy shares this message's TimeKeeper
        // reference rather than a copy of it.
        return new WatchRestarted(messageId, this.raceId, this.timeKeeper);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WatchRestarted{messageId=").append(this.messageId).append(" ackRequired=").append(this.ackRequired);
        // receiptTime is left out entirely while it is null, rather than printed as "null".
        sb.append(this.receiptTime != null ? " receiptTime=" + this.receiptTime : "");
        sb.append(" raceId=").append(this.raceId);
        sb.append(" timeKeeper=").append(this.timeKeeper);
        sb.append('}');
        return sb.toString();
    }
}
