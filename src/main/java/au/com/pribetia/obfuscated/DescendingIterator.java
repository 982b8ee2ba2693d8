package au.com.pribetia.obfuscated;

/** Walks the nodes from the newest to the eldest by following their older links. */
class DescendingIterator<K, V> extends NodeIterator<K, V> {
    DescendingIterator(Node<K, V> first, Node<K, V> last) {
        super(first, last);
    }
    
    @Override
	Node<K, V> successorOf(Node<K, V> node) {
        return node.older;
    }

    @Override
    Node<K, V> predecessorOf(Node<K, V> node) {
        return node.newer;
    }
}
