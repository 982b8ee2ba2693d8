/*
 * Thread-safe store of pending SendCommands, with every method synchronized on the collection.
 * Each added entry goes into the ordered tree, keyed by due time and then message id, and also
 * into unsent or unacknowledged by message id. The worker peeks at the earliest entry and removes
 * it by id before sending. Messages that need acknowledgement come back through addRequiringAck
 * with a later due time.
 */
package au.com.pribetia.obfuscated;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * A collection containing all {@link SendCommand}s ordered for sending, each also held in one of two collection types - <ul><li>unsent</li><li>unacknowledged</li></ul>
 */
final class SendCommandCollection {

    // ordered for sending
    private final NavigableMap<SendOrderKey, SendCommand> ordered = new TreeMap<SendOrderKey, SendCommand>();
    private final Map<Long, SendCommand> unsent = new HashMap<Long, SendCommand>();
    private final Map<Long, SendCommand> unacknowledged = new HashMap<Long, SendCommand>();
    private final ComponentLogger log;

    SendCommandCollection(ComponentLogger log) {
        this.log = log;
    }

    synchronized int pendingCount() {
        return ordered.size();
    }

    synchronized int unsentCount() {
        return unsent.size();
    }

    synchronized int unacknowledgedCount() {
        return unacknowledged.size();
    }

    /**
     * Returns the entry with the smallest due time, with ties going to the lower message id, or
     * null when empty; the entry stays in the collection.
     */
    synchronized SendCommand peekNext() {
        Map.Entry<SendOrderKey, SendCommand> firstEntry = ordered.firstEntry();
        return firstEntry == null ? null : firstEntry.getValue();
    }

    synchronized SendCommand remove(long messageId) {
        // When an id is in both maps the unsent copy is returned, and the id is cleared from both
        // maps either way.
        SendCommand removed = (unsent.containsKey(messageId) ?
                unsent.get(messageId) :
                unacknowledged.get(messageId));
        unsent.remove(messageId);
        unacknowledged.remove(messageId);
        if (removed != null) {
            // The tree key is rebuilt from the stored entry's due time, so only the tree entry
            // with that exact time is removed.
            SendOrderKey oldKey = new SendOrderKey(messageId, removed.getNextTimeout());
            ordered.remove(oldKey);
        } else {
            log.info("#removeMessage could not find MessageMap entry for messageId=" + messageId);
        }
        return removed;
    }

    synchronized void add(SendCommand entry) {
        if (unsent.containsKey(entry.getMessageId())) {
            // A duplicate is only logged: the new entry still replaces the map value and is added
            // to the tree.
            log.warning("MessageCollection asked to store duplicate : " + entry, new IllegalStateException());
        }
        SendOrderKey key = new SendOrderKey(entry.getMessageId(), entry.getNextTimeout());
        ordered.put(key, entry);
        unsent.put(entry.getMessageId(), entry);
    }

    synchronized void addRequiringAck(SendCommand entry) {
        if (unacknowledged.containsKey(entry.getMessageId())) {
            log.warning("MessageCollection asked to store duplicate requiring ACK : " + entry, new IllegalStateException());
        }
        SendOrderKey key = new SendOrderKey(entry.getMessageId(), entry.getNextTimeout());
        ordered.put(key, entry);
        unacknowledged.put(entry.getMessageId(), entry);
    }

    @Override
    public synchronized String toString() {
        return "SendCommandCollection{" +
                "unsent=" + unsent +
                " unacknowledged=" + unacknowledged +
                '}';
    }
}
