/*
 * Queues outgoing send commands for a SendWorker and drops them when an acknowledgement or
 * cancellation arrives through AcknowledgementSubscriber. enqueue adds a command and then wakes
 * the worker. start runs the worker before subscribing to the bus, and stop unsubscribes before
 * stopping the worker. The logger, the autoRepost flag and the queue are package-visible so that
 * the subscriber can read them.
 */
package au.com.pribetia.obfuscated;

import de.greenrobot.event.EventBus;

public final class MessageResender {

  final ComponentLogger logger;
  final boolean autoRepost;
  final SendCommandCollection queue;

  private final SendWorker worker;
  private final Object acknowledgementSubscriber;

  public MessageResender(ComponentLogger logger, boolean autoRepost) {
    this.worker = new SendWorker(this);
    this.acknowledgementSubscriber = new AcknowledgementSubscriber(this);
    this.logger = logger;
    this.autoRepost = autoRepost;
    this.queue = new SendCommandCollection(logger);
  }

  public void enqueue(SendCommand command) {
    queue.add(command);
    // notifyAll needs the worker's monitor; it wakes any thread waiting on that object for new
    // commands.
    synchronized (worker) {
      worker.notifyAll();
    }
  }

  BaseMessage removeAcknowledged(Long acknowledgedMessageId) {
    SendCommand acknowledgedMessage = queue.remove(acknowledgedMessageId);
    logger.debug("#removeAcknowledgedMessage " + acknowledgedMessageId + " message=" + acknowledgedMessage);
    return acknowledgedMessage == null ? null : acknowledgedMessage.getMessage();
  }

  public void start() {
    worker.start();
    logger.debug("#start resender=" + worker + " queuedMessages=" + queue);
    if (!EventBus.getDefault().isRegistered(acknowledgementSubscriber)) {
      EventBus.getDefault().register(acknowledgementSubscriber);
    }
  }

  public void stop() {
    EventBus.getDefault().unregister(acknowledgementSubscriber);
    logger.debug("#stop resender=" + worker + " queuedMessages=" + queue);
    worker.stop();
  }

}
