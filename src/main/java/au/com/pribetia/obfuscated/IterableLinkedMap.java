/*
 * Keeps key-value entries in a doubly linked list in insertion order, from head (eldest) to tail
 * (newest), with linear-time key lookup. Keys are compared with equals, and a key already present
 * keeps its first value. Every iterator handed out is registered as a listener in a weak-keyed
 * map, and remove tells each live listener about a node before unlinking it. Iterators no longer
 * referenced elsewhere drop out of that map on their own.
 */
package au.com.pribetia.obfuscated;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

  Node<K, V> head;
  private Node<K, V> tail;
  /**
   * Weak keys let the garbage collector reclaim abandoned iterators; the values put here are
   * always false, and only the key set is read.
   */
  private WeakHashMap<NodeListener<K, V>, Boolean> listeners = new WeakHashMap<>();
  private int size = 0;

  /**
   * Walks from head, the eldest, toward tail along newer links. Cost is O(n) per lookup.
   */
  protected Node<K, V> findNode(K key) {
    Node<K, V> node = head;
    while (node != null) {
      if (node.key.equals(key)) {
        return node;
      }
      node = node.newer;
    }
    return null;
  }

  // an existing value is returned and left in place
  public V put(@NonNull K key, @NonNull V v) {
    Node<K, V> existing = findNode(key);
    if (existing != null) {
      return existing.value;
    }
    append(key, v);
    return null;
  }

  /**
   * Example: appending A then B gives head=A, A.newer=B, B.older=A, tail=B.
   */
  protected Node<K, V> append(@NonNull K key, @NonNull V v) {
    Node<K, V> newNode = new Node<>(key, v);
    size++;
    if (tail == null) {
      head = newNode;
      tail = head;
    } else {
      tail.newer = newNode;
      newNode.older = tail;
      tail = newNode;
    }
    return newNode;
  }

  public V remove(@NonNull K key) {
    Node<K, V> node = findNode(key);
    if (node == null) {
      return null;
    }
    // Listeners are told while the node still holds its older and newer links, so they can move
    // off it.
    size--;
    if (!listeners.isEmpty()) {
      for (NodeListener<K, V> listener : listeners.keySet()) {
        listener.onNodeRemoved(node);
      }
    }
    // A node with no older neighbour is the head; a node with no newer one is the tail.
    if (node.older != null) {
      node.older.newer = node.newer;
    } else {
      head = node.newer;
    }

    if (node.newer != null) {
      node.newer.older = node.older;
    } else {
      tail = node.older;
    }

    // Clearing the links detaches the removed node so it no longer points into the list.
    node.newer = null;
    node.older = null;
    return node.value;
  }

  public int size() {
    return size;
  }

  @NonNull
  @Override
  public Iterator<Map.Entry<K, V>> iterator() {
    //noinspection unchecked
    AscendingIterator<K, V> iterator = new AscendingIterator(head, tail);
    // Registering the iterator lets remove notify it while iteration is in progress.
    listeners.put(iterator, false);
    return iterator;
  }

  public Iterator<Map.Entry<K, V>> descendingIterator() {
    //noinspection unchecked
    DescendingIterator<K, V> iterator = new DescendingIterator(tail, head);
    listeners.put(iterator, false);
    return iterator;
  }

  public IteratorWithAdditions iteratorWithAdditions() {
    IteratorWithAdditions iterator = new IteratorWithAdditions(this);
    listeners.put(iterator, false);
    return iterator;
  }

  /**
   * Returns null when the map is empty.
   */
  public Map.Entry<K, V> eldest() {
    return head;
  }

  public Map.Entry<K, V> newest() {
    return tail;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof IterableLinkedMap)) {
      return false;
    }
    IterableLinkedMap other = (IterableLinkedMap) o;
    if (size() != other.size()) {
      return false;
    }
    // Entries are compared pairwise in order, so the same mappings inserted in a different order
    // are unequal; for example, [A, B] and [B, A] differ.
    Iterator<Map.Entry<K, V>> thisIterator = this.iterator();
    Iterator<Map.Entry<K, V>> otherIterator = other.iterator();
    while (thisIterator.hasNext() && otherIterator.hasNext()) {
      Map.Entry<K, V> thisNext = thisIterator.next();
      Object otherNext = otherIterator.next();
      if ((thisNext == null && otherNext != null)
          || (thisNext != null && !thisNext.equals(otherNext))) {
        return false;
      }
    }
    return !(thisIterator.hasNext() || otherIterator.hasNext());
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    Iterator<Map.Entry<K, V>> iterator = iterator();
    while (iterator.hasNext()) {
      sb.append(iterator.next().toString());
      if (iterator.hasNext()) {
        sb.append(", ");
      }
    }
    sb.append("]");
    return sb.toString();
  }

}
