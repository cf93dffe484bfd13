/*
 * Checks that dcTreeMap and dcTreeSet order their items through an app Sub run by a BA. It also
 * checks what happens when the Sub is missing. The public methods of Subs are the Subs that BA can
 * find and run.
 */
package flm.b4a.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import anywheresoftware.b4a.BA;

import org.junit.Test;

public class ComparisonSubTest {
	/** The app's Subs, as the BA stand-in runs them. */
	public static class Subs {
		@SuppressWarnings("unchecked")
		public int Descending(Object a, Object b) {
			// Compares b with a, the reverse of natural order, so larger items sort first.
			return ((Comparable<Object>) b).compareTo(a);
		}
	}

	private final BA ba = new BA(new Subs());

	@Test
	public void subOrdersMapAndSetWhateverTheCaseOfItsName() {
		TreeMap m = new TreeMap();
		// The name is given in different cases for the map and the set; the test expects both to
		// reach Descending.
		m.Initialize2(ba, "DESCENDING");
		TreeSet s = new TreeSet();
		s.Initialize2(ba, "descending");
		for (int i : new int[] { 2, 3, 1 }) {
			m.Put(i, "v" + i);
			s.Add(i);
		}
		assertEquals("{3=v3, 2=v2, 1=v1}", m.toString());
		assertEquals("{3, 2, 1}", s.toString());
		// First gives the largest item, since Descending puts it at the front.
		assertEquals(3, s.First());
	}

	@Test
	public void missingSubThrowsAndKeepsThePreviousCollection() {
		TreeMap m = new TreeMap();
		m.Initialize();
		m.Put(1, "one");
		TreeSet s = new TreeSet();
		s.Initialize();
		s.Add(1);
		// An unknown Sub must throw, and the collection built by the earlier Initialize must keep
		// its item.
		try {
			m.Initialize2(ba, "NoSuchSub");
			fail("dcTreeMap.Initialize2 with a missing Sub");
		} catch (RuntimeException e) {
			assertEquals("The comparison function was not found.", e.getMessage());
		}
		try {
			s.Initialize2(ba, "NoSuchSub");
			fail("dcTreeSet.Initialize2 with a missing Sub");
		} catch (RuntimeException e) {
			assertEquals("The comparison function was not found.", e.getMessage());
		}
		assertEquals("{1=one}", m.toString());
		assertEquals("{1}", s.toString());
	}
}
