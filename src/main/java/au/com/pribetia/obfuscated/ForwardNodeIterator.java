package au.com.pribetia.obfuscated;

/** A list iterator over the links in a list. */
class ForwardNodeIterator<K, V> extends NodeIterator<K, V> {
    ForwardNodeIterator(Node<K, V> first, Node<K, V> last) {
        super(first, last);
    }
    
    /**
     * Walks forward through next links. predecessorOf lets the iterator step back through previous
     * links.
     */
    @Override
	Node<K, V> successorOf(Node<K, V> node) {
        return node.next;
    }

    @Override
    Node<K, V> predecessorOf(Node<K, V> node) {
        return node.previous;
    }
}
