package collections.map;

import java.util.HashMap;
import java.util.Map;

/**
 * An insertion-ordered map that also keeps a hash table of its nodes for fast lookup.
 */
public class HashIterableMap extends IterableLinkedMap {

    /**
     * Maps each key to its list node. Only putIfAbsent in this class adds to it.
     */
    private HashMap table = new HashMap();

    @Override
    protected Node findNode(Object key) {
        return (Node) table.get(key);
    }

    public boolean contains(Object key) {
        return table.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object putIfAbsent(Object key, Object value) {
        Node curNode = findNode(key);
        if (curNode != null) {
            return curNode.value;
        }
        table.put(key, addNode(key, value));
        return null;
    }

    @Override
    public Object remove(Object key) {
        // Order matters: super.remove finds the node through findNode, which reads table, so the
        // key is dropped from table only afterwards.
        Object result = super.remove(key);
        table.remove(key);
        return result;
    }

    /**
     * Return the entry added just before the given key's entry, or <code>null</code>
     * if the key is absent or its entry is the eldest.
     */
    public Map.Entry getPreviousEntry(Object key) {
        if (contains(key)) {
            return ((Node) table.get(key)).prev;
        }
        return null;
    }
}
