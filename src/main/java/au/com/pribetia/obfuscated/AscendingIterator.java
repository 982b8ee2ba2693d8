package au.com.pribetia.obfuscated;

/**
 * Walks the nodes from the eldest to the newest by following their newer links.
 */
class AscendingIterator<K, V> extends NodeIterator<K, V> {

    AscendingIterator(Node<K, V> first, Node<K, V> last) {
        super(first, last);
    }

    @Override
    Node<K, V> successorOf(Node<K, V> x) {
        return x.newer;
    }

    @Override
    Node<K, V> predecessorOf(Node<K, V> x) {
        return x.older;
    }

}
