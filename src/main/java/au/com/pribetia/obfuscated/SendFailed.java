package au.com.pribetia.obfuscated;

/**
 * Indicates that a message could not be sent
 */
public final class SendFailed {

    /**
     * Posted by the send worker when sending throws. The message has already left the queue and is
     * not retried.
     */
    public final String remoteClientId;
    /**
     * The description of the target to which this message was being sent.
     */
    public final String remoteDescription;
    public final BaseMessage message;
    /**
     * The exception thrown by the failed send.
     */
    public final Throwable error;

    public SendFailed(String remoteClientId, String remoteDescription, BaseMessage message, Throwable error) {
        this.remoteClientId = remoteClientId;
        this.remoteDescription = remoteDescription;
        this.message = message;
        this.error = error;
    }

    @Override
    public String toString() {
        return "SendFailed{" +
                "remoteClientId='" + remoteClientId + '\'' +
                ", remoteDescription='" + remoteDescription + '\'' +
                ", message=" + message +
                ", error=" + error +
                '}';
    }
}
