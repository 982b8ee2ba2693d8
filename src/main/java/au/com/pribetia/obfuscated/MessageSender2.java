package au.com.pribetia.obfuscated;

import android.support.annotation.NonNull;

/**
 * Binds a MessageResender to one target. send() only queues the message, and delivery happens
 * later on the worker thread.
 */
public final class MessageSender2 {

    private final MessageResender service;
    private final MessageTarget target;

    MessageSender2(MessageResender service, MessageTarget target) {
        this.service = service;
        this.target = target;
    }

    public void send(@NonNull BaseMessage msg) {
        SendCommand command = new SendCommand(msg, target);
        service.enqueue(command);
    }

    public void start() {
        service.start();
    }

    public void stop() {
        service.stop();
    }
}
