/*
 * Message naming a meet by its id. It is built from JSON and copied under a new id by
 * createDuplicate.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class MeetModified extends BaseMessage {
    public final Integer meetId;

    public MeetModified(@JsonProperty("messageId") long messageId,
                        @JsonProperty("meetId") Integer meetId) {
        super(messageId, false);
        this.meetId = meetId;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // The meet id is kept as is, including null.
        return new MeetModified(newMessageId, meetId);
    }

    @Override
    public String toString() {
        // receiptTime appears only when set, and meetId prints "null" when absent.
        return "MeetModified{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ?  " receiptTime=" + receiptTime : "") +
                " meetId=" + meetId +
                '}';
    }
}
