/*
 * Front end for queued delivery to one MessageTarget. send wraps a message in a SendCommand that
 * is due immediately and queues it on the MessageResender; start and stop only delegate to that
 * resender.
 */
package au.com.pribetia.obfuscated;

import android.support.annotation.NonNull;

public final class ReliableMessageSender {

    private final MessageResender resender;
    private final MessageTarget target;

    ReliableMessageSender(MessageResender resender, MessageTarget target) {
        this.resender = resender;
        this.target = target;
    }

    public void send(@NonNull BaseMessage msg) {
        SendCommand command = new SendCommand(msg, target);
        resender.enqueue(command);
    }

    public void start() {
        resender.start();
    }

    public void stop() {
        resender.stop();
    }
}
