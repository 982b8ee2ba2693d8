/*
 * Event posted by SendWorker after a target accepts a message. It carries the currentTimeMillis
 * reading taken right after the send returned.
 */
package au.com.pribetia.obfuscated;

public final class SendSucceeded {

    public final long sentAtMillis;
    public final BaseMessage message;

    public SendSucceeded(long sentAtMillis, BaseMessage message) {
        this.sentAtMillis = sentAtMillis;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SendSucceeded{" +
                "sentAtMillis=" + sentAtMillis +
                ", message=" + message +
                '}';
    }
}
