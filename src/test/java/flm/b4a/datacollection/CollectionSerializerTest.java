/*
 * Checks that CollectionSerializer turns each wrapper and plain value into bytes and reads back an
 * equal one. It covers deques, stacks, priority queues, bit sets, lists, maps, key-value lists,
 * trees, arrays, nested collections, enums and plain objects. Each test builds a value through the
 * wrappers' own methods, sends it through a matching To-bytes and From-bytes pair (or roundTrip,
 * which uses the generic pair), then compares. The last test expects a stream with an unknown type
 * byte to be rejected.
 */
package flm.b4a.datacollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.collections.Map.MyMap;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CollectionSerializerTest {
	private final CollectionSerializer ser = new CollectionSerializer();

	/**
	 * Uses the generic ObjectToBytes and BytesToObject pair, so the type of the result shows what
	 * the reader rebuilds, such as a String for an enum or a MyMap for a plain object.
	 */
	private Object roundTrip(Object o) throws Exception {
		return ser.BytesToObject(ser.ObjectToBytes(o));
	}

	/**
	 * With no items this still gives an initialized, empty List.
	 */
	private static List list(Object... items) {
		List l = new List();
		l.Initialize();
		for (Object item : items)
			l.Add(item);
		return l;
	}

	@Test
	public void queuesAndBitSetReadBack() throws Exception {
		ArrayDeque deque = new ArrayDeque();
		deque.Initialize();
		// Items go into the wrapped deque directly because dcArrayDeque has no add of its own.
		// Mixing String, Integer and Double checks that each element type comes back.
		deque.getObject().addAll(Arrays.<Object>asList("a", 1, 2.5));
		ArrayDeque deque2 = ser.BytesToArrayDeque(ser.ArrayDequeToBytes(deque));
		// Both deques are copied to ArrayLists because ArrayDeque keeps Object's identity equals;
		// comparing lists checks the items and their head-to-tail order.
		assertEquals(new ArrayList<Object>(deque.getObject()), new ArrayList<Object>(deque2.getObject()));

		Stack stack = new Stack();
		stack.Initialize();
		stack.Push("bottom");
		stack.Push("top");
		assertEquals(stack.getObject(), ser.BytesToStack(ser.StackToBytes(stack)).getObject());

		PriorityQueue queue = new PriorityQueue();
		queue.Initialize();
		for (int i : new int[] { 3, 1, 2 })
			queue.Add(i);
		java.util.PriorityQueue<Object> queue2 = ser.BytesToPriorityQueue(ser.PriorityQueueToBytes(queue)).getObject();
		assertEquals(1, queue2.peek());
		// A PriorityQueue iterates in heap layout, not in sorted order, so only the head is
		// checked in place and the full contents are sorted before comparing.
		ArrayList<Object> items = new ArrayList<Object>(queue2);
		Collections.sort(items, null);
		assertEquals(Arrays.<Object>asList(1, 2, 3), items);

		BitSet bits = new BitSet();
		bits.Initialize();
		bits.Set(1, true);
		// Bit 70 lies past the first 64-bit word, so the read-back set must keep more than one
		// word.
		bits.Set(70, true);
		assertEquals(bits.getObject(), ser.BytesToBitSet(ser.BitSetToBytes(bits)).getObject());

		// Empty values must come back empty rather than fail, including a bit set sized 0.
		ArrayDeque emptyDeque = new ArrayDeque();
		emptyDeque.Initialize();
		assertTrue(ser.BytesToArrayDeque(ser.ArrayDequeToBytes(emptyDeque)).getObject().isEmpty());
		PriorityQueue emptyQueue = new PriorityQueue();
		emptyQueue.Initialize();
		assertTrue(ser.BytesToPriorityQueue(ser.PriorityQueueToBytes(emptyQueue)).getObject().isEmpty());
		BitSet emptyBits = new BitSet();
		emptyBits.Initialize2(0);
		assertTrue(ser.BytesToBitSet(ser.BitSetToBytes(emptyBits)).getObject().isEmpty());
	}

	@Test
	public void listsMapsAndTreesReadBackInOrder() throws Exception {
		// The boxed types must survive exactly: List equality uses equals, and 7L never equals
		// Integer 7.
		List l = list("x", null, 7L, 'c', (short) 3, (byte) 4, true);
		assertEquals(l.getObject(), ser.BytesToList(ser.ListToBytes(l)).getObject());
		assertEquals(l.getObject(), ser.CompressedBytesToList(ser.ListToCompressedBytes(l)).getObject());

		Map m = new Map();
		m.Initialize();
		m.Put("k", 1.5f);
		m.Put(2, 2.5);
		Map m2 = ser.BytesToMap(ser.MapToBytes(m));
		// Entry sets are copied into lists so the comparison also checks order, which MyMap keeps
		// as a LinkedHashMap; Float and Integer keys and values must keep their types.
		assertEquals(new ArrayList<Object>(m.getObject().entrySet()), new ArrayList<Object>(m2.getObject().entrySet()));

		KeyValueList kv = new KeyValueList();
		kv.Initialize();
		kv.Put("b", 1);
		kv.Put("a", 2);
		// Putting b again replaces its value with 3 but keeps its first place, so the read-back
		// keys must be b then a.
		kv.Put("b", 3);
		KeyValueList kv2 = ser.BytesToKeyValueList(ser.KeyValueListToBytes(kv));
		assertEquals(Arrays.<Object>asList("b", "a"), kv2.keys);
		assertEquals(kv.values, kv2.values);

		TreeMap tm = new TreeMap();
		tm.Initialize();
		tm.Put("b", 2);
		tm.Put("a", 1);
		// Keys put as b then a must read back sorted.
		assertEquals("{a=1, b=2}", ser.BytesToTreeMap(ser.TreeMapToBytes(tm)).toString());

		TreeSet ts = new TreeSet();
		ts.Initialize();
		ts.Add(2);
		ts.Add(1);
		assertEquals("{1, 2}", ser.BytesToTreeSet(ser.TreeSetToBytes(ts)).toString());
	}

	@Test
	public void simpleValuesNullAndNesting() throws Exception {
		// The non-ASCII character checks that no character of the String is lost.
		assertEquals("héllo", roundTrip("héllo"));
		assertNull(roundTrip(null));

		Map m = new Map();
		m.Initialize();
		m.Put("list", list(1, "two"));
		// The cast only holds if the nested list comes back as a host List inside the Map.
		List inner = (List) ((Map) roundTrip(m)).Get("list");
		assertEquals(Arrays.<Object>asList(1, "two"), inner.getObject());

		Pair p = (Pair) roundTrip(new Pair("key", list(3)));
		assertEquals("key", p.getFirst());
		assertEquals(Arrays.<Object>asList(3), ((List) p.getSecond()).getObject());
	}

	@Test
	public void arraysOfEveryKind() throws Exception {
		// deepEquals compares the nested primitive arrays by content, one array per primitive type
		// plus String.
		Object[] all = { new boolean[] { true, false }, new byte[] { 1, -2 }, new char[] { 'a', 'b' },
				new double[] { 1.5 }, new float[] { 2.5f }, new int[] { 3, -3 }, new long[] { 4L },
				new short[] { 5 }, new String[] { "s", "t" } };
		assertTrue(Arrays.deepEquals(all, (Object[]) roundTrip(all)));

		// The null slot and the empty List must keep their places, and the array must come back
		// typed as List[] for the cast.
		List[] lists = (List[]) roundTrip(new List[] { list("a"), null, list() });
		assertEquals(3, lists.length);
		assertEquals(Arrays.<Object>asList("a"), lists[0].getObject());
		assertNull(lists[1]);
		assertTrue(lists[2].getObject().isEmpty());
		Map map = new Map();
		map.Initialize();
		Map[] maps = (Map[]) roundTrip(new Map[] { null, map });
		assertNull(maps[0]);
		assertTrue(maps[1].getObject().isEmpty());
	}

	enum Colour {
		RED
	}

	/**
	 * A primitive, a String and a self-typed field show how a plain object's fields are written.
	 */
	static class Point {
		int x;
		String name;
		Point next;
	}

	@Test
	public void enumAndPlainObject() throws Exception {
		assertEquals("RED", roundTrip(Colour.RED));

		Point p = new Point();
		p.x = 7;
		p.name = "p";
		p.next = new Point();
		// The test expects a plain object to read back as a MyMap keyed by field name, in
		// declaration order, with the nested Point in next read back as null.
		MyMap fields = (MyMap) roundTrip(p);
		assertArrayEquals(new Object[] { "x", "name", "next" }, fields.keySet().toArray());
		assertEquals(7, fields.get("x"));
		assertEquals("p", fields.get("name"));
		assertNull(fields.get("next"));

		Map m = new Map();
		m.Initialize();
		m.getObject().putAll(fields);
		Point q = new Point();
		q.next = p;
		// FillWithMap sets q's fields from the map, so next, which held p, becomes null.
		ser.FillWithMap(q, m);
		assertEquals(7, q.x);
		assertEquals("p", q.name);
		assertNull(q.next);
	}

	@Test
	public void unknownTypeIsStreamCorrupted() throws Exception {
		// ObjectOutputStream writes a valid stream header, so the only fault the reader can find
		// is the type byte.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeByte(0x42);
		}
		try {
			ser.BytesToObject(bytes.toByteArray());
			fail("an unknown type was read");
		} catch (StreamCorruptedException expected) {
		}
	}
}
