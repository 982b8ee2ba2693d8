/*
 * Message that pairs a ClientConfig with a TimeKeeper. Jackson builds it from JSON, and
 * createDuplicate copies both references under a new message id.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;
import au.com.pribetia.obfuscated.ClientConfig;
import au.com.pribetia.obfuscated.TimeKeeper;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unlike the other message classes here, this class is not final.
 */
public class ClientConfigRequest extends BaseMessage {
    public final ClientConfig client;
    public final TimeKeeper timeKeeper;

    public ClientConfigRequest(@JsonProperty("messageId") long messageId,
                               @JsonProperty("client") ClientConfig client,
                               @JsonProperty("timeKeeper") TimeKeeper timeKeeper) {
        super(messageId, false);
        this.client = client;
        this.timeKeeper = timeKeeper;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // Both references are shared with the original, not copied.
        return new ClientConfigRequest(newMessageId, client, timeKeeper);
    }

    @Override
    public String toString() {
        // receiptTime is printed only when set, and the client and time keeper use their own
        // toString.
        return "ClientConfigRequest{" +
                "messageId=" + messageId +
                " ackRequired=" + ackRequired +
                (receiptTime != null ?  " receiptTime=" + receiptTime : "") +
                " client=" + client +
                " timeKeeper=" + timeKeeper +
                '}';
    }
}
