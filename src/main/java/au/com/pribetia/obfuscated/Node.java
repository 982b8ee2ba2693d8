/*
 * Key-value entry with final key and value plus mutable newer and older links, so entries can be
 * chained in a doubly linked list that NodeIterator walks.
 */
package au.com.pribetia.obfuscated;

import android.support.annotation.NonNull;

import java.util.Map;

class Node<K, V> implements Map.Entry<K, V> {

    @NonNull
    final K key;

    @NonNull
    final V value;

    Node<K, V> newer;

    Node<K, V> older;

    Node(@NonNull K key, @NonNull V value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    @Override
    public K getKey() {
        return key;
    }

    @NonNull
    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V object) {
        // Always throws, so a caller holding an entry can never change its value.
        throw new UnsupportedOperationException(
                "An entry modification is not supported");
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }

    /**
     * Equality compares key and value only and ignores the newer and older links.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Node)) {
            return false;
        }
        Node<?, ?> e = (Node<?, ?>) o;
        return key.equals(e.key) && value.equals(e.value);
    }
}
