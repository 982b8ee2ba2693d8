/*
 * Handles one WebSocketConnection's callbacks. Opening and closing become WebSocketOpened and
 * ConnectionClosed events, and text frames are parsed into messages and posted to the default
 * EventBus. Messages needing acknowledgement are answered through the ReliableMessageSender, and
 * forwardedIds stops a message id from being posted twice on the same connection. Binary, raw text
 * and pong frames are only logged.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.AcknowledgementMessage;
import au.com.pribetia.wirelesstiming.event.CommsErrorMessage;
import au.com.pribetia.wirelesstiming.event.SyncClocksResponse;
import au.com.pribetia.wirelesstiming.event.WTPong;

import de.greenrobot.event.EventBus;
import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Forwards inbound messages to the event bus.  Primarily
 * responsible for managing inbound message conversions from text to a {@link BaseMessage}.
 */
public final class WebSocketEventHandler implements WebSocket.ConnectionHandler {

    private static final String tag = "WT." + WebSocketEventHandler.class.getSimpleName();

    private final MessageParser parser = new MessageParser();
    /**
     * Grows with each distinct id forwarded and is emptied only when the connection closes.
     */
    private final Set<Long> forwardedIds = Collections.synchronizedSet(new HashSet<Long>());

    private final WebSocketConnection connection;
    private final ReliableMessageSender sender;

    WebSocketEventHandler(WebSocketConnection connection, ReliableMessageSender sender) {
        this.connection = connection;
        this.sender = sender;
    }

    @Override
    public void onBinaryMessage(byte[] payload) {
        Logger2.debug(tag, "#onBinaryMessage : " + Arrays.toString(payload));
    }

    @Override
    public void onClose(int code, String reason) {
        Logger2.debug(tag, "#onClose code=" + code + " reason='" + reason + "'");
        // Clearing on close lets ids seen on an earlier connection be forwarded again after
        // reconnecting.
        forwardedIds.clear();
        EventBus.getDefault().post(new ConnectionClosed(connection, code, reason));
    }

    @Override
    public void onOpen() {
        Logger2.debug(tag, "#onOpen");
        EventBus.getDefault().post(new WebSocketOpened(connection));
    }

    @Override
    public void onRawTextMessage(byte[] payload) {
        Logger2.debug(tag, "#onRawTextMessage : " + Arrays.toString(payload));
    }

    @Override
    public void onTextMessage(String payload) {
        // The receipt time is taken before parsing, so parse time does not delay the stamp stored
        // on the message.
        Long receiptTime = System.currentTimeMillis();
        BaseMessage message;
        try {
            message = parser.parse(payload);
        } catch (IllegalArgumentException | IOException e) {
            Logger2.warning(tag, "Could not parse inbound message : " + payload, e);
            MessageConversionError error = new MessageConversionError(payload, e);
            EventBus.getDefault().post(error);
            return;
        }
        message.receiptTime = receiptTime;
        // Sync responses and PONGs are left out of debug logging, and error messages are logged at
        // error level instead.
        if (message instanceof SyncClocksResponse || message instanceof WTPong || message instanceof CommsErrorMessage) {
            if (message instanceof CommsErrorMessage) {
                Logger2.error(tag, "Received inbound ERROR message : " + message);
            }
        } else {
            Logger2.debug(tag, "Received inbound message : " + message);
        }

        // The acknowledgement goes out before the duplicate check, so a repeat of an already
        // forwarded message is still acknowledged, while only the first copy reaches the bus.
        if (message.ackRequired) {
            AcknowledgementMessage reply = MessageFactory.createAcknowledgement(message.messageId);
            sender.send(reply);
        }

        if (forwardedIds.contains(message.messageId)) {
            Logger2.debug(tag, "Previously received and on-forwarded inbound messageId=" + message.messageId + " - ignoring now");
            return;
        }
        forwardedIds.add(message.messageId);
        EventBus.getDefault().post(message);
    }

    @Override
    public void onPongMessage(byte[] payload) {
        Logger2.debug(tag, "#onPongMessage");
        // ignore
    }
}
