package au.com.pribetia.obfuscated;

import android.support.annotation.NonNull;

/**
 * Told of each node just before it is removed from an {@link IterableLinkedMap}.
 */
interface NodeListener<K, V> {
    void onNodeRemoved(@NonNull Node<K, V> node);
}
