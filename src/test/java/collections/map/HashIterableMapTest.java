/*
 * Tests HashIterableMap's insertion-ordered entries: forward and reverse iteration, the eldest and
 * newest ends, first-value-wins putIfAbsent, removal during iteration and lookup of the previous
 * entry. The map helper stores each key's upper-case form as its value, so every expected value
 * can be read off its key.
 */
package collections.map;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class HashIterableMapTest {

    private static HashIterableMap map(String... keys) {
        HashIterableMap m = new HashIterableMap();
        for (String k : keys) m.putIfAbsent(k, k.toUpperCase());
        return m;
    }

    private static List<Object> keys(Iterator it) {
        List<Object> out = new ArrayList<>();
        while (it.hasNext()) out.add(((Map.Entry) it.next()).getKey());
        return out;
    }

    @Test
    public void keepsInsertionOrder() {
        HashIterableMap m = map("c", "a", "b");
        assertEquals(List.of("c", "a", "b"), keys(m.iterator()));
        assertEquals("c", m.eldest().getKey());
        assertEquals("b", m.newest().getKey());
        assertEquals("[c=C, a=A, b=B]", m.toString());
        assertEquals(3, m.size());
    }

    @Test
    public void putIfAbsentKeepsTheFirstValue() {
        // The same contract is checked on IterableLinkedMap and on its subtype HashIterableMap.
        for (IterableLinkedMap m : new IterableLinkedMap[] {new IterableLinkedMap(), new HashIterableMap()}) {
            assertNull(m.putIfAbsent("k", "v1"));
            assertEquals("v1", m.putIfAbsent("k", "v2"));
            assertEquals(1, m.size());
            assertEquals("v1", m.eldest().getValue());
        }
    }

    @Test
    public void removeWhileIterating() {
        HashIterableMap m = map("a", "b", "c", "d");
        Iterator it = m.iterator();
        assertEquals("a", ((Map.Entry) it.next()).getKey());
        // b and d are removed after the iterator has passed a, so they are entries it has not
        // reached yet, and it then yields only c.
        assertEquals("B", m.remove("b"));
        assertEquals("D", m.remove("d"));
        assertEquals(List.of("c"), keys(it));
        assertFalse(m.contains("b"));
        // Removing a key that is no longer present returns null.
        assertNull(m.remove("b"));
        assertEquals(List.of("a", "c"), keys(m.iterator()));
    }

    @Test
    public void descendingIteration() {
        HashIterableMap m = map("a", "b", "c");
        assertEquals(List.of("c", "b", "a"), keys(m.descendingIterator()));
        Iterator it = m.descendingIterator();
        // The iterator now stands on c, and removing b, the entry it would visit next, makes it
        // continue with a.
        it.next();
        m.remove("b");
        assertEquals(List.of("a"), keys(it));
    }

    @Test
    public void getPreviousEntryReturnsTheEntryAddedBefore() {
        HashIterableMap m = map("a", "b");
        assertEquals("a", m.getPreviousEntry("b").getKey());
        // The eldest entry has no predecessor, and a key that is absent also gives null.
        assertNull(m.getPreviousEntry("a"));
        assertNull(m.getPreviousEntry("zz"));
    }
}
