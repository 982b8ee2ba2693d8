/*
 * Answers a ping with the ping's message id, the local start time and a server time, all three as
 * mutable public longs. Jackson builds it through the annotated constructor and createDuplicate
 * copies the three numbers under a new message id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Pong message
 */
public class WTPong extends BaseMessage {
    public long pingMessageId;
    public long localStartTime;
    public long serverTime;

    public WTPong(
            @JsonProperty("messageId") final long messageId,
            @JsonProperty("pingMessageId") final long pingMessageId,
            @JsonProperty("localStartTime") final long localStartTime,
            @JsonProperty("serverTime") final long serverTime) {
        super(messageId, false);
        this.pingMessageId = pingMessageId;
        this.localStartTime = localStartTime;
        this.serverTime = serverTime;
    }

    @Override
    public BaseMessage createDuplicate(final long messageId) {
        return new WTPong(messageId, pingMessageId, localStartTime, serverTime);
    }

    @Override
    public String toString() {
        final StringBuilder out = new StringBuilder();
        out.append("WTPong{");
        out.append("msgId=");
        out.append(messageId);
        out.append(", pingMsgId=");
        out.append(pingMessageId);
        out.append(", localStartTime=");
        out.append(localStartTime);

        // receiptTime from the base message appears under the label localFinishTime, and only once
        // it is set, so a pong not yet received prints without it.
        if(receiptTime != null){
            out.append(", localFinishTime=");
            out.append(receiptTime);
        }

        out.append(", serverTime=");
        out.append(serverTime);
        out.append("}");

        return out.toString();
    }
}
