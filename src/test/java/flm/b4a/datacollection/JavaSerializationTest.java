/*
 * Checks that dcTreeMap and dcTreeSet survive standard Java serialization. roundTrip writes a
 * value with ObjectOutputStream and reads it back with ObjectInputStream. The copies must keep
 * their sorted contents and their sizes.
 */
package flm.b4a.datacollection;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class JavaSerializationTest {
	private static Object roundTrip(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream before reading flushes every byte into the array.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}

	@Test
	public void treeMapAndTreeSetComeBackInOrder() throws Exception {
		TreeMap m = new TreeMap();
		m.Initialize();
		m.Put("b", 2);
		m.Put("a", 1);
		TreeSet s = new TreeSet();
		s.Initialize();
		s.Add("y");
		s.Add("x");
		TreeMap m2 = (TreeMap) roundTrip(m);
		TreeSet s2 = (TreeSet) roundTrip(s);
		assertEquals("{a=1, b=2}", m2.toString());
		assertEquals(2, m2.Size());
		assertEquals("{x, y}", s2.toString());
		assertEquals(2, s2.Size());
	}
}
