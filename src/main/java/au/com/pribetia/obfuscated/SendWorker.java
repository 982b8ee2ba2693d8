/*
 * Background loop that drains the shared send queue of its MessageResender. takeNext waits on this
 * worker's monitor until the earliest entry is due. sendNext removes that entry, sends it, and for
 * messages needing acknowledgement puts back a copy due 5 seconds later with one more attempt.
 * Outcomes are posted to the default EventBus as SendSucceeded, SendFailed,
 * MessageNotAcknowledgedEvent or MaxAttemptsExceeded. start launches one thread; stop clears the
 * running flag and wakes any wait so the loop can exit.
 */
package au.com.pribetia.obfuscated;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Responsible for retrieving messages that need to be sent (or re-sent) and delivering them to the required MessageTarget
 */
class SendWorker implements Runnable {

    final MessageResender owner;
    private boolean running;

    SendWorker(MessageResender owner) {
        this.owner = owner;
        this.running = false;
    }

    @Override
    public void run() {
        long lastChecked = System.currentTimeMillis();
        while (running) {
            // At most about once a minute this logs the queue sizes, and it dumps the whole queue
            // when more than 100 entries are pending.
            if (lastChecked + 60 * 1000 < System.currentTimeMillis()) {
                lastChecked = System.currentTimeMillis();
                owner.logger.info("SendWorker has " + owner.queue.unsentCount() + " waiting to be sent and " + owner.queue.unacknowledgedCount() + " waiting to be acknowledged");
                if (owner.queue.pendingCount() > 100) {
                    owner.logger.info("More than 100 messages waiting: " + owner.queue);
                }
            }
            try {
                sendNext();
            } catch (RuntimeException ex) {
                owner.logger.error("SendWorker was going to die - attempting to carry on", ex);
            } catch (Error ex) {
                owner.logger.error("SendWorker was going to crash - attempting to carry on", ex);
            }
        }
        owner.logger.info("SendWorker terminating");
    }

    private void sendNext() {
        SendCommand next = takeNext();
        if (next == null) {
            return;
        }
        // need to re-check now that the above call may have blocked (for a considerable time)
        if (owner.queue.remove(next.getMessageId()) == null) {
            owner.logger.info("SendWorker - message already dealt with : " + next);
            return;
        }

        MessageTarget target = next.getTarget();
        BaseMessage message = next.getMessage();
        int sendAttempts = next.getSendAttempts();

        // Attempts count completed sends. A message needing acknowledgement is sent with counts 0
        // to 4, and an entry that comes back with count 5 is dropped.
        if (sendAttempts >= 5) {
            // was put back in the queue but should now be discarded completely
            owner.logger.info("SendWorker - next message greater than max attempts : " + next);
            EventBus.getDefault().post(new MaxAttemptsExceeded(target.getRemoteClientId(), next.getTargetId(), message));
            return;
        }

        // Any count above zero means an acknowledgement timeout ran out. For example, a message
        // sent at 1000 is requeued due at 6000 with count 1; if it is still queued then, this
        // event is posted before the resend.
        if (sendAttempts > 0) {
            EventBus.getDefault().post(new MessageNotAcknowledgedEvent(target.getRemoteClientId(), next.getTargetId(), message, sendAttempts));
        }

        try {
            target.sendMessage(message, sendAttempts);
            long sendTime = System.currentTimeMillis();
            if (message.ackRequired) {
                long timeout = sendTime + 5 * 1000;
                SendCommand timeoutEntry = new SendCommand(message.messageId, message, timeout, sendAttempts + 1, target, target.getRemoteDescription());
                owner.logger.info("Ensuring reliable SEND sentTime=" + sendTime + " nextTimeOut=" + timeout + " added message timeOut : " + next);
                owner.queue.addRequiringAck(timeoutEntry);
            }
            EventBus.getDefault().post(new SendSucceeded(sendTime, message));
        } catch (IOException e) {
            // A failed send is not requeued, even when acknowledgement was required.
            owner.logger.info("SendWorker - failed to send message : " + message, e);
            EventBus.getDefault().post(new SendFailed(target.getRemoteClientId(), target.getRemoteDescription(), message, e));
        }
    }

    private synchronized SendCommand takeNext() {
        try {
            SendCommand next = owner.queue.peekNext();
            if (next == null) {
                wait(5 * 1000);
                return null;
            }
            // Returning null for an entry not yet due makes the loop peek again, so an earlier
            // entry added during the wait is noticed. For example, a head entry due in 12 s is
            // rechecked after 5 s.
            long timeToSleep = next.getNextTimeout() - System.currentTimeMillis();
            if (timeToSleep <= 0) {
                return next;
            }
            wait(Math.min(5 * 1000, timeToSleep));
            return null;
        } catch (InterruptedException e) {
            return null;
        }
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public synchronized void stop() {
        running = false;
        notifyAll();
    }
}
