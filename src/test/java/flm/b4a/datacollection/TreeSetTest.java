/*
 * Exercises dcTreeSet in natural order. The tests cover adding and removing, the two ends and
 * neighbour lookups, access by position, and ascending and descending iterators whose Remove
 * changes the set.
 */
package flm.b4a.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;

import org.junit.Test;

public class TreeSetTest {
	@Test
	public void addRemoveEndsAndNeighbours() {
		TreeSet s = new TreeSet();
		s.Initialize();
		assertEquals("{}", s.toString());
		// An empty set makes First and Last throw NoSuchElementException, while PollFirst and
		// PollLast return null.
		try {
			s.First();
			fail("First on an empty set");
		} catch (NoSuchElementException expected) {
		}
		try {
			s.Last();
			fail("Last on an empty set");
		} catch (NoSuchElementException expected) {
		}
		assertNull(s.PollFirst());
		assertNull(s.PollLast());

		assertTrue(s.Add(30));
		assertTrue(s.Add(10));
		assertTrue(s.Add(20));
		// Adding an item already present returns False and leaves the set unchanged.
		assertFalse(s.Add(20));
		assertTrue(s.Contains(20));
		assertFalse(s.Contains(25));
		assertEquals("{10, 20, 30}", s.toString());
		assertEquals(10, s.First());
		assertEquals(30, s.Last());
		// Ceiling and Floor may return the argument itself, while Higher and Lower skip it; Higher
		// of the largest item gives null.
		assertEquals(20, s.Ceiling(20));
		assertEquals(30, s.Ceiling(21));
		assertEquals(20, s.Floor(21));
		assertEquals(30, s.Higher(20));
		assertEquals(10, s.Lower(20));
		assertNull(s.Higher(30));
		assertTrue(s.Remove(20));
		assertFalse(s.Remove(20));
		assertEquals(10, s.PollFirst());
		assertEquals(30, s.PollLast());
		assertTrue(s.IsEmpty());
	}

	@Test
	public void indexAndIterators() {
		TreeSet s = new TreeSet();
		s.Initialize();
		for (int i = 4; i >= 0; i--)
			s.Add(i);
		for (int i = 0; i < 5; i++)
			assertEquals(i, s.Get(i));
		// Get with a position outside 0 to 4 gives null instead of throwing.
		assertNull(s.Get(-1));
		assertNull(s.Get(5));

		Iterator up = s.Iterator();
		for (int i = 0; i < 5; i++)
			assertEquals(i, up.Next());
		assertFalse(up.HasNext());
		Iterator down = s.DescendingIterator();
		assertEquals(4, down.Next());
		// Removing through the descending iterator deletes 4 from the set and the walk goes on at
		// 3.
		down.Remove();
		assertEquals(3, down.Next());
		assertEquals("{0, 1, 2, 3}", s.toString());
	}
}
