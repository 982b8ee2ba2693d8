/*
 * Message reporting that a sync has ended, with a flag for whether responses arrived and a
 * SyncResult. It is built from JSON and copied under a new id with the same stats reference.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.SyncResult;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class EndOSyncEvent extends BaseMessage {
    /**
     * The flag is a primitive boolean, so it can never be null, unlike the boxed fields in other
     * messages.
     */
    public final boolean receivedResponses;
    public final SyncResult stats;

    public EndOSyncEvent(@JsonProperty("messageId") long messageId,
                         @JsonProperty("receivedResponses") boolean receivedResponses,
                         @JsonProperty("stats") SyncResult stats) {
        super(messageId, false);
        this.receivedResponses = receivedResponses;
        this.stats = stats;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // The duplicate shares this message's stats object.
        return new EndOSyncEvent(newMessageId, receivedResponses, stats);
    }

    @Override
    public String toString() {
        // The label printed is "EndOfSyncEvent", not the class name, so a log search for the class
        // name will not match it.
        return "EndOfSyncEvent{" +
                "messageId=" + messageId +
                ", receivedResponses=" + receivedResponses +
                ", stats=" + stats +
                '}';
    }
}
