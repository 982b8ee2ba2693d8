/*
 * Message naming an image id and whether it is shown on the marshal display. Both values are
 * boxed, so either may be null.
 */
package au.com.pribetia.wirelesstiming.event;

import au.com.pribetia.obfuscated.BaseMessage;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class DisplayItemModified extends BaseMessage {
    public final Integer imageId;
    public final Boolean showOnMarshal;

    public DisplayItemModified(@JsonProperty("messageId") long messageId,
                               @JsonProperty("imageId") Integer imageId,
                               @JsonProperty("showOnMarshal") Boolean showOnMarshal) {
        super(messageId, false);
        this.imageId = imageId;
        this.showOnMarshal = showOnMarshal;
    }

    @Override
    public BaseMessage createDuplicate(long newMessageId) {
        // Both boxed values are copied as they are, nulls included.
        return new DisplayItemModified(newMessageId, imageId, showOnMarshal);
    }

    @Override
    public String toString() {
        // ackRequired and receiptTime are left out of this text.
        return "DisplayItemModified{" +
                "messageId=" + messageId +
                " imageId=" + imageId +
                ", showOnMarshal=" + showOnMarshal +
                '}';
    }
}
