/*
 * Immutable record of one scheduled delivery: which message, to which target, when it is due
 * (nextTimeout, in currentTimeMillis) and how many sends have already happened. SendWorker never
 * changes an entry. To schedule a resend it builds a new one with a later time and a higher count.
 */
package au.com.pribetia.obfuscated;

public final class SendCommand {

    private final long messageId;
    private final BaseMessage message;
    private final long nextTimeout;
    private final int sendAttempts;
    private final MessageTarget target;
    private final String targetId;

    public SendCommand(BaseMessage msg, MessageTarget target) {
        // A first send is due at once with zero attempts. The target's remote description becomes
        // the id used in logs and in failure and timeout events.
        this(msg.messageId, msg, System.currentTimeMillis(), 0, target, target.getRemoteDescription());
    }

    SendCommand(long messageId, BaseMessage message, long nextTimeout, int sendAttempts, MessageTarget target, String targetId) {
        this.messageId = messageId;
        this.message = message;
        this.nextTimeout = nextTimeout;
        this.sendAttempts = sendAttempts;
        this.target = target;
        this.targetId = targetId;
    }

    public long getMessageId() {
        return messageId;
    }

    public BaseMessage getMessage() {
        return message;
    }

    public long getNextTimeout() {
        return nextTimeout;
    }

    public int getSendAttempts() {
        return sendAttempts;
    }

    public MessageTarget getTarget() {
        return target;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public String toString() {
        return "SendCommand{" +
                "messageId=" + messageId +
                ", message=" + message +
                ", nextTimeout=" + nextTimeout +
                ", nrSendAttempts=" + sendAttempts +
                ", messageTarget=" + targetId +
                '}';
    }
}
