/*
 * Checks that a dcSparseArray written to bytes reads back with its Integer keys in ascending order
 * and their values, and that an empty one reads back with size 0. Robolectric supplies
 * android.util.SparseArray on the JVM.
 */
package flm.b4a.datacollection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparseArraySerializerTest {
	@Test
	public void readsBackInKeyOrder() throws Exception {
		CollectionSerializer ser = new CollectionSerializer();
		android.util.SparseArray<Object> array = new android.util.SparseArray<Object>();
		array.put(9, "nine");
		// -1 is put after 9, so finding -1 at index 0 shows the keys come back in key order.
		array.put(-1, 2.5);
		SparseArray back = ser.BytesToSparseArray(ser.SparseArrayToBytes(new SparseArray(array)));
		assertEquals(2, back.Size());
		assertEquals(-1, back.GetKeyAt(0));
		assertEquals(2.5, back.GetValueAt(0));
		assertEquals(9, back.GetKeyAt(1));
		assertEquals("nine", back.GetValueAt(1));

		SparseArray empty = new SparseArray();
		empty.Initialize();
		assertEquals(0, ser.BytesToSparseArray(ser.SparseArrayToBytes(empty)).Size());
	}
}
