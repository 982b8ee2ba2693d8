/*
 * Walks a linked run of Nodes from head to tail. Subclasses set the direction through successorOf
 * and predecessorOf. As a NodeListener it also moves its cursor and end marker off a node removed
 * during iteration, so that node is never returned.
 */
package au.com.pribetia.obfuscated;

import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;

abstract class NodeIterator<K, V> implements NodeListener<K, V>, Iterator {

    Node<K, V> next, end;

    NodeIterator(Node<K, V> head, Node<K, V> tail) {
        end = tail;
        next = head;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object next() {
        return nextEntry();
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public void onNodeRemoved(@NonNull Node<K, V> node) {
        // When the removed node is both the cursor and the end, both are cleared and the later
        // checks see null and do nothing.
        if (end == node && node == next) {
            next = end = null;
        }
        if (end == node) {
            // Example: head A, tail C, cursor at B. Removing C makes B the end, so nextEntry
            // returns B and then advance yields null.
            end = predecessorOf(end);
        }
        if (next == node) {
            next = advance();
        }
    }

    private Node<K, V> advance() {
        // Returns null once the cursor has reached the end, or when the end was cleared, which
        // ends iteration after the current node.
        return next != end && end != null ? successorOf(next) : null;
    }

    public Map.Entry<K, V> nextEntry() {
        Node<K, V> result = next;
        next = advance();
        return result;
    }

    abstract Node<K, V> successorOf(Node<K, V> entry);

    abstract Node<K, V> predecessorOf(Node<K, V> entry);
}
