/*
 * Carries a local start time and a pongRequired flag; WTPong here carries the same localStartTime
 * field alongside a ping message id and a server time.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Ping message
 */
public class WTPing extends BaseMessage {
    /**
     * Neither these fields nor the class are final, so values can be changed after construction,
     * and a duplicate then changes independently of this instance.
     */
    public long localStartTime;
    public boolean pongRequired;

    public WTPing(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("localStartTime") final long localStartTime,
            @JsonProperty("pongRequired") final boolean pongRequired) {
        super(messageId, false);
        this.localStartTime = localStartTime;
        this.pongRequired = pongRequired;
    }

    @Override
    public BaseMessage createDuplicate(final long messageId) {
        return new WTPing(messageId, localStartTime, pongRequired);
    }

    @Override
    public String toString() {
        return "WTPing{" +
                "msgId=" + messageId +
                " localStartTime=" + localStartTime +
                " pongRequired=" + pongRequired +
                '}';
    }
}
