/*
 * Carries a server time and the id of the message it acknowledges, both as primitive longs, so
 * neither can be null. Jackson builds it through the annotated constructor, and createDuplicate
 * copies both numbers under a new message id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Returned from server to client to measure clock offset between server and client
 */
public final class SyncClocksResponse extends BaseMessage {
    public final long serverTime;
    public final long acknowledgedMessageId;

    public SyncClocksResponse(
            @JsonProperty("messageId") long messageId,
            @JsonProperty("serverTime") final long serverTime,
            @JsonProperty("acknowledgedMessageId") final long acknowledgedMessageId) {
        super(messageId, false);
        this.serverTime = serverTime;
        this.acknowledgedMessageId = acknowledgedMessageId;
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new SyncClocksResponse(messageId, serverTime, acknowledgedMessageId);
    }

    @Override
    public String toString() {
        // acknowledgedMessageId is printed under the label syncClocksRequestMsgId, so logs pair it
        // with the request's id.
        return "SyncClocksResponse{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                " serverTime=" + serverTime +
                " syncClocksRequestMsgId=" + acknowledgedMessageId +
                '}';
    }
}
