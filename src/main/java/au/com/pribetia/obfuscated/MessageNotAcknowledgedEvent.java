package au.com.pribetia.obfuscated;

/**
 * Posted before a message is resent because the previous send was not acknowledged in time.
 * sendAttempts is 1 for the first resend.
 */
public final class MessageNotAcknowledgedEvent {

  public final String remoteClientId;
  public final String remoteDescription;
  public final BaseMessage message;
  public final int sendAttempts;

  public MessageNotAcknowledgedEvent(String remoteClientId, String remoteDescription, BaseMessage message, int sendAttempts) {
    this.remoteClientId = remoteClientId;
    this.remoteDescription = remoteDescription;
    this.message = message;
    this.sendAttempts = sendAttempts;
  }

  @Override
  public String toString() {
    return "MessageNotAcknowledgedEvent{" +
        "remoteClientId='" + remoteClientId + '\'' +
        ", remoteDescription='" + remoteDescription + '\'' +
        ", message=" + message +
        ", sendAttempts=" + sendAttempts +
        '}';
  }
}
