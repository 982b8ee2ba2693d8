package au.com.pribetia.obfuscated;

import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks an {@link IterableLinkedMap} from its eldest entry and also reaches entries appended while
 * it walks. A removed current entry moves it back to the older neighbour.
 */
public class IteratorWithAdditions<K, V> implements Iterator<Map.Entry<K, V>>, NodeListener<K, V> {

    private final IterableLinkedMap<K, V> map;
    private Node<K, V> current;
    private boolean beforeStart = true;

    IteratorWithAdditions(IterableLinkedMap<K, V> map) {
        this.map = map;
    }

    @Override
    public void onNodeRemoved(@NonNull Node<K, V> node) {
        if (node == current) {
            current = current.older;
            beforeStart = current == null;
        }
    }

    @Override
    public boolean hasNext() {
        if (beforeStart) {
            return map.head != null;
        }
        return current != null && current.newer != null;
    }

    @Override
    public Map.Entry<K, V> next() {
        if (beforeStart) {
            beforeStart = false;
            current = map.head;
        } else {
            current = current != null ? current.newer : null;
        }
        return current;
    }
}
