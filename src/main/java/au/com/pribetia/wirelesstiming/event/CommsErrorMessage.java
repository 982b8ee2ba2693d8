/*
 * Message holding a text error for the comms channel. It is built from JSON and can be copied
 * under a new id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Some sort of error on the comms channel.
 */
public final class CommsErrorMessage extends BaseMessage {
    public final String error;

    public CommsErrorMessage(@JsonProperty("messageId") long messageId,
                             @JsonProperty("error") String error) {
        super(messageId, false);
        // The error string may be null; nothing here checks it.
        this.error = error;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        return new CommsErrorMessage(newMessageId, error);
    }

    @Override
    public String toString() {
        // The error is wrapped in single quotes, so a null prints as 'null' and an empty string as
        // ''.
        return "CommsErrorMessage{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ?  " receiptTime=" + receiptTime : "") +
                " error='" + error + '\'' +
                '}';
    }
}
