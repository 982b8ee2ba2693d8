package au.com.pribetia.obfuscated;

/**
 * Walks the nodes by following their previous links.
 */
class ChildLinkedTree<K, V> extends NodeIterator<K, V> {

    ChildLinkedTree(Node<K, V> first, Node<K, V> last) {
        super(first, last);
    }

    /**
     * Successor and predecessor are swapped relative to the node links, so iteration runs from
     * first toward last through previous.
     */
    @Override
    Node<K, V> successorOf(Node<K, V> x) {
        return x.previous;
    }

    @Override
    Node<K, V> predecessorOf(Node<K, V> x) {
        return x.next;
    }

}
