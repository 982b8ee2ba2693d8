/*
 * Message that refers to an earlier message by its messageId. It is built by Jackson from JSON or
 * copied under a new id through createDuplicate.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class AcknowledgementMessage extends BaseMessage {
    /** messageId of the message being acknowledged. */
    public final long acknowledgedMessageId;

    /**
     * Jackson binds the JSON fields "messageId" and "acknowledgedMessageId" to these parameters by
     * name.
     */
    public AcknowledgementMessage(@JsonProperty("messageId") long messageId,
                                  @JsonProperty("acknowledgedMessageId") long acknowledgedMessageId) {
        // Every message class in this package passes false as the base class's second argument.
        super(messageId, false);
        this.acknowledgedMessageId = acknowledgedMessageId;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // Copies the acknowledged id unchanged; only the message's own id is new.
        return new AcknowledgementMessage(newMessageId, acknowledgedMessageId);
    }

    @Override
    public String toString() {
        // receiptTime appears in the text only when it is non-null.
        return "AcknowledgementMessage{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ?  " receiptTime=" + receiptTime : "") +
                " acknowledgedMessageId=" + acknowledgedMessageId +
                '}';
    }
}
