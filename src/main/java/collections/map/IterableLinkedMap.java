/*
 * Keeps entries in a doubly linked list in insertion order and offers ascending, descending and
 * forward iterators over it. Each iterator is registered in a weak map, and remove() calls
 * onRemove on every registered one before unlinking the node, so iterators can step past that node
 * while its links are still intact. putIfAbsent appends only when findNode finds no node, which
 * keeps keys unique; HashIterableMap overrides both methods to index nodes in a hash table.
 */
package collections.map;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A map-like structure which maintains insertion order over its entries.
 */
public class IterableLinkedMap implements Iterable {

    /**
     * Eldest node; head and tail are both null exactly when the map is empty.
     */
    Node head;
    private Node tail;
    /**
     * Iterators are held as weak keys, so one that its caller drops can be collected and stops
     * receiving removal callbacks; the stored values are never read.
     */
    private WeakHashMap iterators = new WeakHashMap();
    private int count = 0;

    /**
     * Return the eldest entry, or <code>null</code> if the map is empty.
     */
    public Map.Entry eldest() {
        return head;
    }

    /**
     * Linear scan using the stored key's equals, returning null when nothing matches;
     * HashIterableMap replaces it with a table lookup.
     */
    protected Node findNode(Object key) {
        Node cur = head;
        while (cur != null) {
            if (cur.key.equals(key)) return cur;
            cur = cur.next;
        }
        return null;
    }

    public ForwardIterator forwardIterator() {
        ForwardIterator forwardIterator = new ForwardIterator();
        iterators.put(forwardIterator, false);
        return forwardIterator;
    }

    /**
     * Return the newest entry, or <code>null</code> if the map is empty.
     */
    public Map.Entry newest() {
        return tail;
    }

    /**
     * Create a descending iterator.
     */
    public Iterator descendingIterator() {
        // Starts at the tail and stops after the head, following prev links.
        DescendingIterator descendingIterator = new DescendingIterator(tail, head);
        iterators.put(descendingIterator, false);
        return descendingIterator;
    }

    /**
     * Appends at the tail without checking for the key, so callers must look it up first to keep
     * keys unique.
     */
    protected Node addNode(Object key, Object val) {
        Node node = new Node(key, val);

        ++count;

        if (tail == null) {
            // empty list, to add head and tail
            tail = node;
            head = node;
        } else {
            node.prev = tail;
            tail.next = node;
            tail = node;
        }

        return node;
    }

    public boolean equals(Object other) {
        if (other == this) return true;

        if (!(other instanceof IterableLinkedMap)) return false;

        IterableLinkedMap otherMap = (IterableLinkedMap) other;
        // With equal sizes the loop compares Nodes pairwise in iteration order, so two maps
        // holding the same entries in a different order are not equal.
        if (size() != otherMap.size()) return false;

        Iterator iter1 = iterator();
        Iterator iter2 = otherMap.iterator();
        while (iter1.hasNext() && iter2.hasNext()) {
            Map.Entry entry1 = (Map.Entry) iter1.next();
            Object entry2 = iter2.next();

            if (entry1 == null && entry2 != null ||
                    entry1 != null && !entry1.equals(entry2))
                return false;
        }

        return !iter1.hasNext() && !iter2.hasNext();
    }

    /**
     * <p>
     * Add to map if given key is absent.
     * </p>
     *
     * @return the value already associated with the given key, or
     * <code>null</code> if the new entry was added.
     */
    public Object putIfAbsent(Object key, Object value) {
        Node curNode = findNode(key);
        if (curNode != null) {
            return curNode.value;
        }
        addNode(key, value);
        return null;
    }

    public Object remove(Object key) {
        Node node = findNode(key);
        if (node == null) {
            return null;
        }
        --count;

        // Listeners run before the unlink so they can still follow the removed node's prev and
        // next links, which are cleared to null below.
        if (!iterators.isEmpty()) {
            for (RemoveListener it : (Set<RemoveListener>) iterators.keySet()) {
                it.onRemove(node);
            }
        }

        // unlink the node
        Node nextNode = node.next, prevNode = node.prev;
        if (prevNode != null) {
            prevNode.next = nextNode;
        } else {
            head = nextNode;
        }

        if (nextNode != null) {
            nextNode.prev = prevNode;
        } else {
            tail = prevNode;
        }
        node.next = null;
        node.prev = null;

        return node.value;
    }

    public int hashCode() {
        int ret = 0;
        for (Object entryObj : this) {
            Map.Entry entry = (Map.Entry) entryObj;
            ret += entry.hashCode();
        }
        return ret;
    }

    /**
     * Provides an ascending iterator of the map's entries. It is notified of
     * removals and stays valid while entries are removed.
     */
    @Override
    public Iterator iterator() {
        // The current tail becomes the end, so entries appended after this call are not visited.
        AscendingIterator ascendingIterator = new AscendingIterator(head, tail);
        iterators.put(ascendingIterator, false);
        return ascendingIterator;
    }

    public int size() {
        return count;
    }

    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[");
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            Map.Entry node = (Map.Entry) iterator.next();
            strBuilder.append(node.toString());
            if (iterator.hasNext()) strBuilder.append(", ");
        }
        strBuilder.append("]");
        return strBuilder.toString();
    }

    interface RemoveListener {
        void onRemove(Node node);
    }

    static class AscendingIterator extends LinkedIterator {

        AscendingIterator(Node start, Node end) {
            super(start, end);
        }

        @Override
        Node after(Node node) {
            return node.next;
        }

        @Override
        Node before(Node node) {
            return node.prev;
        }
    }

    private static class DescendingIterator extends LinkedIterator {

        DescendingIterator(Node start, Node end) {
            super(start, end);
        }

        @Override
        Node after(Node node) {
            return node.prev;
        }

        @Override
        Node before(Node node) {
            return node.next;
        }
    }

    /**
     * Has no end bound: cursor is the last node returned and next() follows cursor.next, so
     * entries added during iteration are visited too.
     */
    private class ForwardIterator implements Iterator, RemoveListener {

        private Node cursor;
        private boolean beforeFirst = true;

        @Override
        public void onRemove(Node removed) {
            // Steps back to the predecessor so the next call reads its next link, which after the
            // unlink is the removed node's successor; a removed head restarts from the new head.
            // E.g. in a,b,c with cursor on b, removing b leaves cursor on a and next() then gives
            // c.
            if (removed == cursor) {
                cursor = cursor.prev;
                beforeFirst = cursor == null;
            }
        }

        @Override
        public Node next() {
            if (beforeFirst) {
                beforeFirst = false;
                cursor = head;
            } else {
                cursor = cursor != null ? cursor.next : null;
            }
            return cursor;
        }

        @Override
        public boolean hasNext() {
            if (beforeFirst) {
                return head != null;
            }
            return cursor != null && cursor.next != null;
        }
    }

    /**
     * cursor is the node next() returns and end is the last node to return; once cursor is null,
     * next() returns null instead of throwing.
     */
    private abstract static class LinkedIterator implements Iterator, RemoveListener {

        Node cursor, end;

        LinkedIterator(Node start, Node end) {
            this.end = end;
            cursor = start;
        }

        private Node computeNext() {
            // Stops after the end node has been handed out, or at once when the list was empty and
            // end is null.
            if (cursor == end || end == null) return null;
            return after(cursor);
        }

        @Override
        public void onRemove(Node removed) {

            // If the removed node is both cursor and end, nothing is left to return, so both
            // become null and the two checks below do nothing.
            if (end == removed && removed == cursor) {
                cursor = end = null;
            }

            // Keeps end on a node still in the list; e.g. ascending over a,b,c with cursor on a,
            // removing c makes b the end.
            if (end == removed) {
                end = before(end);
            }
            // Advances while the removed node still has its links; e.g. with cursor on b in a,b,c,
            // removing b moves the cursor to c.
            if (cursor == removed) {
                cursor = computeNext();
            }
        }

        @Override
        public Node next() {
            Node result = cursor;
            cursor = computeNext();
            return result;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        abstract Node after(Node node);

        abstract Node before(Node node);
    }

    /**
     * Immutable entry that is also its own list link. equals and hashCode call methods on key and
     * value, so both must be non-null there; hashCode follows the Map.Entry rule of key hash XOR
     * value hash.
     */
    static class Node implements Map.Entry {
        final Object key;
        final Object value;
        Node next, prev;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Node)) return false;

            Node ent = (Node) o;
            return key.equals(ent.key) && value.equals(ent.value);
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification"
                    + " is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
