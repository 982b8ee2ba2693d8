/*
 * Carries nothing but a message id, so the request is identified only by that id, and
 * createDuplicate simply builds a new request under the given id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sent from client to server to measure clock offset between server and client
 */
public final class SyncClocksRequest extends BaseMessage {
    public SyncClocksRequest(
            @JsonProperty("messageId") final long messageId) {
        super(messageId, false);
    }

    @Override
    public String toString() {
        return "SyncClocksRequest{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ? (" receiptTime=" + receiptTime) : "") +
                '}';
    }

    @Override
    public BaseMessage createDuplicate(long messageId) {
        return new SyncClocksRequest(messageId);
    }
}
