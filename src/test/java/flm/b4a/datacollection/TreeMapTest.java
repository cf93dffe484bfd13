/*
 * Exercises dcTreeMap as an app would use it. The tests cover put, get and remove, and lookups
 * with defaults. They also cover access by position in key order, and key and value iterators
 * whose Remove takes the entry out of the map itself.
 */
package flm.b4a.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import anywheresoftware.b4a.BA;

import org.junit.Test;

public class TreeMapTest {
	/**
	 * Keys are put from 4 down to 0, so each sorted position differs from its put order; key i
	 * holds the value "v" followed by i.
	 */
	private static TreeMap fiveKeys() {
		TreeMap m = new TreeMap();
		m.Initialize();
		for (int i = 4; i >= 0; i--)
			m.Put(i, "v" + i);
		return m;
	}

	@Test
	public void putGetRemoveAndQueries() {
		TreeMap m = new TreeMap();
		m.Initialize();
		assertTrue(m.IsEmpty());
		assertEquals("{}", m.toString());
		assertNull(m.Put("b", 2));
		// Put returns the value it replaced, here 2.
		assertEquals(2, m.Put("b", 20));
		m.Put("c", null);
		m.Put("a", 1);
		assertEquals(20, m.Get("b"));
		assertEquals(1, m.GetDefault("a", "d"));
		// Key c is present but maps to null, and GetDefault returns the default for it just as for
		// the missing key z.
		assertEquals("d", m.GetDefault("c", "d"));
		assertEquals("d", m.GetDefault("z", "d"));
		assertTrue(m.ContainsKey("c"));
		assertFalse(m.ContainsKey("z"));
		assertTrue(m.ContainsValue(20));
		assertFalse(m.ContainsValue(2));
		assertEquals("{a=1, b=20, c=null}", m.toString());
		assertEquals(20, m.Remove("b"));
		assertNull(m.Remove("b"));
		assertEquals(2, m.Size());
		m.Clear();
		assertTrue(m.IsEmpty());
	}

	@Test
	public void positionalAccessFromBothEnds() {
		TreeMap m = fiveKeys();
		for (int i = 0; i < 5; i++) {
			assertEquals(i, m.GetKeyAt(i));
			assertEquals("v" + i, m.GetValueAt(i));
		}
		// Out-of-range positions give null from GetKeyAt and GetValueAt, but GetPairAt throws
		// IndexOutOfBoundsException.
		assertNull(m.GetKeyAt(-1));
		assertNull(m.GetKeyAt(5));
		assertNull(m.GetValueAt(-1));
		assertNull(m.GetValueAt(5));
		Pair p = m.GetPairAt(3);
		assertEquals(3, p.getFirst());
		assertEquals("v3", p.getSecond());
		for (int bad : new int[] { -1, 5 }) {
			try {
				m.GetPairAt(bad);
				fail("GetPairAt(" + bad + ")");
			} catch (IndexOutOfBoundsException expected) {
			}
		}
	}

	@Test
	public void keysValuesAndIterators() {
		TreeMap m = fiveKeys();
		BA.IterableList keys = m.Keys();
		BA.IterableList values = m.Values();
		assertEquals(5, keys.getSize());
		assertEquals(5, values.getSize());
		assertEquals(4, keys.Get(4));
		assertEquals("v1", values.Get(1));

		Iterator it = m.KeysIterator();
		for (int i = 0; i < 5; i++) {
			assertTrue(it.HasNext());
			Object k = it.Next();
			assertEquals(i, k);
			// Removing odd keys during the walk takes them out of the map, leaving 0, 2 and 4.
			if (i % 2 == 1)
				it.Remove();
		}
		assertFalse(it.HasNext());
		assertEquals("{0=v0, 2=v2, 4=v4}", m.toString());

		it = m.ValuesIterator();
		assertEquals("v0", it.Next());
		// Removing through the values iterator deletes the whole entry with key 0.
		it.Remove();
		assertEquals("v2", it.Next());
		assertEquals("{2=v2, 4=v4}", m.toString());
	}
}
