/*
 * Event carrying the id of a queued message to cancel; AcknowledgementSubscriber removes the
 * matching command from the resender queue.
 */
package au.com.pribetia.obfuscated;

public final class MessageCancelled {

  final long messageId;

  public MessageCancelled(long messageId) {
    this.messageId = messageId;
  }

  @Override
  public String toString() {
    return "MessageCancelled{" +
        "messageId=" + messageId +
        '}';
  }
}
