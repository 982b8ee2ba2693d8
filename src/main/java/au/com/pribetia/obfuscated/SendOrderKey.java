/*
 * Sort key for the send queue. It orders by due time, then by message id, and serves as a TreeMap
 * key, so equals and hashCode use the same two fields as compareTo.
 */
package au.com.pribetia.obfuscated;

import java.util.Objects;

final class SendOrderKey implements Comparable<SendOrderKey> {

    final long timeToSend;
    final long messageId;

    @Override
    public int compareTo(SendOrderKey another) {
        return compareOrder(another);
    }

    SendOrderKey(long messageId, long timeToSend) {
        this.timeToSend = timeToSend;
        this.messageId = messageId;
    }

    public int compareOrder(SendOrderKey other) {
        // The result is a difference rather than just its sign: due times 1000 and 1200 give -200,
        // so the earlier key sorts first.
        if (timeToSend != other.timeToSend) {
            // calculate rather than just -1,0 or +1
            return (int) (timeToSend - other.timeToSend);
        }
        if (messageId != other.messageId) {
            // Equal due times fall back to the message id, so two messages due in the same
            // millisecond both stay in the tree.
            return (int) (messageId - other.messageId);
        }
        return 0;
    }

    @Override
    public boolean equals(Object o1) {
        if (this == o1) {
            return true;
        }
        if (!(o1 instanceof SendOrderKey)) {
            return false;
        }
        SendOrderKey second = (SendOrderKey) o1;
        return timeToSend == second.timeToSend && messageId == second.messageId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeToSend, messageId);
    }

    @Override
    public String toString() {
        return "SendOrderKey" +
                "{timeToSend=" + timeToSend +
                ", messageId=" + messageId +
                '}';
    }
}
