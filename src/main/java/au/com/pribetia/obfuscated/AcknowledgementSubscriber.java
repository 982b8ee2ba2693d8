/*
 * Handles acknowledgement and cancellation events on EventBus background threads for a
 * MessageResender, removing the matching command from its queue. When the resender was built with
 * autoRepost, the acknowledged message itself is posted back onto the default bus.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.AcknowledgementMessage;

import de.greenrobot.event.EventBus;

public final class AcknowledgementSubscriber {

  final MessageResender owner;

  public AcknowledgementSubscriber(MessageResender owner) {
    this.owner = owner;
  }

  public void onEventAsync(AcknowledgementMessage acknowledgementMessage) {
    // Removal happens whether or not autoRepost is set; null means no queued command had that id.
    BaseMessage acknowledgedMessage = owner.removeAcknowledged(acknowledgementMessage.acknowledgedMessageId);
    if (owner.autoRepost) {
      if (acknowledgedMessage == null) {
        owner.logger.info("Acknowledged messageId=" + acknowledgementMessage.acknowledgedMessageId + " has already been reposted - ignoring now");
      } else {
        owner.logger.debug("Reposting acknowledged message " + acknowledgedMessage);
        EventBus.getDefault().post(acknowledgedMessage);
      }
    }
  }

  public void onEventAsync(MessageCancelled cancelled) {
    SendCommand removed = owner.queue.remove(cancelled.messageId);
    owner.logger.debug("#onEvent : " + cancelled + " message = " + removed);
  }

}
