/*
 * Converts values into a compact tagged binary form and back, optionally through Deflate
 * compression. Every value is written as a one-byte type tag followed by its payload. writeSimple
 * handles scalars and strings, and writeObject handles collections, arrays, enums and, by
 * reflection, any other object, recursing for nested elements. On the read side, readSimple
 * consumes a tag and decodes scalars; when it returns false, readObject decodes the container
 * named by the tag left in the type field. The public methods pair a writer with a matching reader
 * per collection kind, and bytes must be read back by the variant, plain or compressed, that wrote
 * them.
 */
package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.collections.Map.MyMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.PhantomReference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The ShortName annotation sets the name B4A code uses for this class; each public method becomes
 * a member callable from B4A.
 */
@BA.ShortName("dcCollectionSerializer")
public class CollectionSerializer {
	/**
	 * Replaced by each serialize call; writeSimple and writeObject write through it, so calls on
	 * one instance must not overlap.
	 */
	private ObjectOutputStream outputStream;
	private ObjectInputStream inputStream;
	/**
	 * Tag byte last read by readSimple; readObject switches on it, so readSimple must run first.
	 */
	private byte type;
	/**
	 * Decoded result of the latest readSimple or readObject; nested reads overwrite it, so callers
	 * copy it into a local before reading the next item.
	 */
	private Object value;

	/**
	 * Writes the tag and payload for null, boxed primitives and String and returns true; for
	 * anything else it writes nothing and returns false, so the caller falls back to writeObject.
	 * For example, Integer 5 becomes TYPE_INT followed by four bytes.
	 */
	private boolean writeSimple(Object obj) throws IOException {
		if (obj == null)
			outputStream.writeByte(CollectionSerializer.TYPE_NULL);
		else if (obj instanceof Boolean) {
			outputStream.writeByte(CollectionSerializer.TYPE_BOOLEAN);
			outputStream.writeBoolean((Boolean) obj);
		} else if (obj instanceof Byte) {
			outputStream.writeByte(CollectionSerializer.TYPE_BYTE);
			outputStream.writeByte((Byte) obj);
		} else if (obj instanceof Character) {
			outputStream.writeByte(CollectionSerializer.TYPE_CHAR);
			outputStream.writeChar((Character) obj);
		} else if (obj instanceof Double) {
			outputStream.writeByte(CollectionSerializer.TYPE_DOUBLE);
			outputStream.writeDouble((Double) obj);
		} else if (obj instanceof Float) {
			outputStream.writeByte(CollectionSerializer.TYPE_FLOAT);
			outputStream.writeFloat((Float) obj);
		} else if (obj instanceof Integer) {
			outputStream.writeByte(CollectionSerializer.TYPE_INT);
			outputStream.writeInt((Integer) obj);
		} else if (obj instanceof Long) {
			outputStream.writeByte(CollectionSerializer.TYPE_LONG);
			outputStream.writeLong((Long) obj);
		} else if (obj instanceof Short) {
			outputStream.writeByte(CollectionSerializer.TYPE_SHORT);
			outputStream.writeShort((Short) obj);
		} else if (obj instanceof String) {
			outputStream.writeByte(CollectionSerializer.TYPE_STRING);
			// writeUTF uses modified UTF-8 with a two-byte length, so a string encoding to more
			// than 65535 bytes throws UTFDataFormatException.
			outputStream.writeUTF((String) obj);
		} else
			return false;
		return true;
	}

	/**
	 * The count goes first because the reader loops exactly that many times; size must equal the
	 * number of items the iterator yields, or the stream falls out of step.
	 */
	private void writeItems(int size, Iterator<Object> it) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		Object obj;
		outputStream.writeInt(size);
		while (it.hasNext()) {
			obj = it.next();
			if (!writeSimple(obj))
				writeObject(obj);
		}
	}

	/**
	 * Writes the tag and payload for every non-scalar value. The loop only lets a Pair hand its
	 * second element to the next pass instead of recursing; every other branch ends at the break.
	 */
	private void writeObject(Object obj) throws IOException, IllegalArgumentException, IllegalAccessException {
		Object o;
		while (true) {
			// Only these exact reference classes are written as null; a subclass of one of them
			// reaches the reflective branch instead.
			if (obj == null || obj.getClass() == SoftReference.class || obj.getClass() == PhantomReference.class
					|| obj.getClass() == WeakReference.class)
				outputStream.writeByte(CollectionSerializer.TYPE_NULL);
			else if (obj instanceof ArrayDeque) {
				outputStream.writeByte(CollectionSerializer.TYPE_ARRAYDEQUE);
				ArrayDeque arrayDeque = (ArrayDeque) obj;
				java.util.ArrayDeque<Object> items = arrayDeque.getObject();
				writeItems(items.size(), items.iterator());
			} else if (obj instanceof BitSet) {
				outputStream.writeByte(CollectionSerializer.TYPE_BITSET);
				BitSet bitSet = (BitSet) obj;
				java.util.BitSet set = bitSet.getObject();
				// java.util.BitSet.size() returns the number of allocated bits rather than the
				// highest set bit, so a set with only bit 3 set still writes 64 booleans.
				int len = set.size();
				outputStream.writeInt(len);
				for (int i = 0; i < len; i++) {
					outputStream.writeBoolean(set.get(i));
				}
			} else if (obj instanceof KeyValueList) {
				outputStream.writeByte(CollectionSerializer.TYPE_KEYVALUELIST);
				KeyValueList list = (KeyValueList) obj;
				// Entries follow the order of the keys list, and each value is looked up in the
				// values map; each key and value carries its own tag.
				outputStream.writeInt(list.getSize());
				HashMap<Object, Object> map = list.values;
				for (Object key : list.keys) {
					if (!writeSimple(key))
						writeObject(key);
					o = map.get(key);
					if (!writeSimple(o))
						writeObject(o);
				}
			} else if (obj instanceof List) {
				outputStream.writeByte(CollectionSerializer.TYPE_LIST);
				// The B4A List wrapper and a plain java.util.List below share TYPE_LIST, so both
				// read back as a B4A List.
				java.util.List<Object> list = (java.util.List<Object>) ((List) obj).getObject();
				writeItems(list.size(), list.iterator());
			} else if (obj instanceof java.util.List) {
				outputStream.writeByte(CollectionSerializer.TYPE_LIST);
				java.util.List<Object> list = (java.util.List<Object>) obj;
				writeItems(list.size(), list.iterator());
			} else if (obj instanceof Map || obj instanceof MyMap) {
				outputStream.writeByte(CollectionSerializer.TYPE_MAP);
				MyMap map;
				if (obj instanceof Map)
					map = (MyMap) ((Map) obj).getObject();
				else
					map = (MyMap) obj;
				int size = map.size();
				outputStream.writeInt(size);
				for (Object key : map.keySet()) {
					if (!writeSimple(key))
						writeObject(key);
					o = map.get(key);
					if (!writeSimple(o))
						writeObject(o);
				}
			} else if (obj instanceof Pair) {
				// The first element is written completely here, by recursion if needed; a simple
				// second element is written inline, and the loop ends at the break.
				outputStream.writeByte(CollectionSerializer.TYPE_PAIR);
				Pair pair = (Pair) obj;
				o = pair.getFirst();
				if (!writeSimple(o))
					writeObject(o);
				o = pair.getSecond();
				if (!writeSimple(o)) {
					// the second value is written by the next pass of the loop
					obj = o;
					continue;
				}
			} else if (obj instanceof PriorityQueue) {
				outputStream.writeByte(CollectionSerializer.TYPE_PRIORITYQUEUE);
				PriorityQueue priorityQueue = (PriorityQueue) obj;
				// The queue's iterator does not run in priority order; on reading, Add restores
				// the heap order.
				java.util.PriorityQueue<Object> items = priorityQueue.getObject();
				writeItems(items.size(), items.iterator());
			} else if (obj instanceof SparseArray) {
				outputStream.writeByte(CollectionSerializer.TYPE_SPARSEARRAY);
				SparseArray array = (SparseArray) obj;
				// Entries are written in index order, which for SparseArray is ascending key
				// order, each as a raw int key followed by a tagged value.
				int size = array.Size();
				outputStream.writeInt(size);
				int key;
				for (int i = 0; i < size; i++) {
					key = array.GetKeyAt(i);
					outputStream.writeInt(key);
					o = array.GetValueAt(i);
					if (!writeSimple(o))
						writeObject(o);
				}
			} else if (obj instanceof Stack) {
				outputStream.writeByte(CollectionSerializer.TYPE_STACK);
				Stack stack = (Stack) obj;
				// The Stack iterator runs from bottom to top, and the reader pushes in that order,
				// so the top item is still on top after a round trip.
				java.util.Stack<Object> items = stack.getObject();
				writeItems(items.size(), items.iterator());
			} else if (obj instanceof TreeMap) {
				outputStream.writeByte(CollectionSerializer.TYPE_TREEMAP);
				TreeMap treeMap = (TreeMap) obj;
				java.util.TreeMap<Object, Object> map = treeMap.getObject();
				int size = map.size();
				outputStream.writeInt(size);
				// keySet runs in the map's sort order; the reader calls Put for each pair, so
				// order comes from the comparator rather than from the stream.
				for (Object key : map.keySet()) {
					if (!writeSimple(key))
						writeObject(key);
					o = map.get(key);
					if (!writeSimple(o))
						writeObject(o);
				}
			} else if (obj instanceof TreeSet) {
				outputStream.writeByte(CollectionSerializer.TYPE_TREESET);
				TreeSet treeSet = (TreeSet) obj;
				java.util.TreeSet<Object> set = treeSet.getObject();
				writeItems(set.size(), set.iterator());
			} else if (obj.getClass().isArray()) {
				outputStream.writeByte(CollectionSerializer.TYPE_ARRAY);
				Class cls = obj.getClass().getComponentType();
				// Primitive arrays store raw values without per-element tags, because the
				// component tag already fixes how each value is read; boolean[]{true,false}
				// becomes TYPE_ARRAY, TYPE_BOOLEAN, length 2, then two bytes.
				if (cls == boolean.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_BOOLEAN);
					boolean[] array = ((boolean[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (boolean b : array) {
						outputStream.writeBoolean(b);
					}
				} else if (cls == byte.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_BYTE);
					byte[] array = ((byte[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (byte b : array) {
						outputStream.writeByte(b);
					}
				} else if (cls == char.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_CHAR);
					char[] array = ((char[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (char ch : array) {
						outputStream.writeChar(ch);
					}
				} else if (cls == double.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_DOUBLE);
					double[] array = ((double[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (double d : array) {
						outputStream.writeDouble(d);
					}
				} else if (cls == float.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_FLOAT);
					float[] array = ((float[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (float f : array) {
						outputStream.writeFloat(f);
					}
				}

				else if (cls == int.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_INT);
					int[] array = ((int[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (int i : array) {
						outputStream.writeInt(i);
					}
				}

				else if (cls == long.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_LONG);
					long[] array = ((long[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (long l : array) {
						outputStream.writeLong(l);
					}
				}

				else if (cls == short.class) {
					outputStream.writeByte(CollectionSerializer.TYPE_SHORT);
					short[] array = ((short[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (short s : array) {
						outputStream.writeShort(s);
					}
				}

				else if (cls == String.class) {
					// String elements are written untagged with writeUTF, just like the primitive
					// arrays.
					outputStream.writeByte(CollectionSerializer.TYPE_STRING);
					String[] array = ((String[]) obj);
					int size = array.length;
					outputStream.writeInt(size);
					for (String s : array) {
						outputStream.writeUTF(s);
					}
				}

				else {
					// For reference arrays, the component tag tells the reader which array type to
					// allocate; each element is then written with its own tag.
					if (cls == List.class)
						outputStream.writeByte(CollectionSerializer.TYPE_LIST);
					else if (cls == Map.class)
						outputStream.writeByte(CollectionSerializer.TYPE_MAP);
					else
						outputStream.writeByte(CollectionSerializer.TYPE_OBJECT);
					Object[] array = (Object[]) obj;
					int size = array.length;
					outputStream.writeInt(size);
					for (Object element : array) {
						if (!writeSimple(element))
							writeObject(element);
					}
				}
			} else if (obj.getClass().isEnum()) {
				// Only the constant's name is written, and readSimple decodes TYPE_ENUM as that
				// String, so an enum comes back as a String rather than as the constant.
				outputStream.writeByte(CollectionSerializer.TYPE_ENUM);
				Enum e = (Enum) obj;
				outputStream.writeUTF(e.name());
			} else {
				// Any other object is written as TYPE_MYMAP: a count of its declared fields,
				// static ones included, then each field name followed by its tagged value. On
				// reading it becomes a MyMap from field name to value rather than an instance of
				// its class.
				Field[] fields = obj.getClass().getDeclaredFields();
				outputStream.writeByte(CollectionSerializer.TYPE_MYMAP);
				outputStream.writeInt(fields.length);
				for (Field field : fields) {
					field.setAccessible(true);
					outputStream.writeUTF(field.getName());
					// fields of the object's own type are written as null
					if (field.getType() == obj.getClass())
						outputStream.writeByte(CollectionSerializer.TYPE_NULL);
					else {
						o = field.get(obj);
						if (!writeSimple(o))
							writeObject(o);
					}
				}
			}
			// Reached after every branch except a Pair whose second element needs writeObject,
			// which continues the loop instead.
			break;
		}
	}

	/**
	 * Creating the ObjectOutputStream writes its stream header first, which the ObjectInputStream
	 * in deserialize expects; a value that writeSimple accepts is written with no container tag.
	 */
	private byte[] serialize(Object obj) throws IOException, IllegalArgumentException, IllegalAccessException {
		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
		outputStream = new ObjectOutputStream(byteOutStream);
		if (!writeSimple(obj))
			writeObject(obj);
		// Closing flushes the buffered block data into byteOutStream; reading the array before
		// that could miss bytes.
		outputStream.close();
		return byteOutStream.toByteArray();
	}

	/**
	 * Same format as serialize, but passed through Deflate; the result must be read with
	 * deserializeCompressed.
	 */
	private byte[] serializeCompressed(Object obj) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
		DeflaterOutputStream deflaterOutStream = new DeflaterOutputStream(byteOutStream);
		outputStream = new ObjectOutputStream(deflaterOutStream);
		if (!writeSimple(obj))
			writeObject(obj);
		// Closing also finishes the Deflate stream and writes its trailer, without which the
		// compressed bytes would be incomplete.
		outputStream.close();
		return byteOutStream.toByteArray();
	}

	/**
	 * Reads one tag into type; for scalar, string and enum tags it reads the payload into value
	 * and returns true. Any other tag clears value and returns false, leaving type for readObject
	 * to decode the container.
	 */
	private boolean readSimple() throws IOException {
		type = inputStream.readByte();
		switch (type) {
		case CollectionSerializer.TYPE_NULL:
			value = null;
			break;
		case CollectionSerializer.TYPE_BOOLEAN:
			value = inputStream.readBoolean();
			break;
		case CollectionSerializer.TYPE_BYTE:
			value = inputStream.readByte();
			break;
		case CollectionSerializer.TYPE_CHAR:
			value = inputStream.readChar();
			break;
		case CollectionSerializer.TYPE_DOUBLE:
			value = inputStream.readDouble();
			break;
		case CollectionSerializer.TYPE_ENUM:
			value = inputStream.readUTF();
			break;
		case CollectionSerializer.TYPE_FLOAT:
			value = inputStream.readFloat();
			break;
		case CollectionSerializer.TYPE_INT:
			value = inputStream.readInt();
			break;
		case CollectionSerializer.TYPE_LONG:
			value = inputStream.readLong();
			break;
		case CollectionSerializer.TYPE_SHORT:
			value = inputStream.readShort();
			break;
		case CollectionSerializer.TYPE_STRING:
			value = inputStream.readUTF();
			break;
		// Container tags end up here, and so do unknown ones; readObject then rejects any tag it
		// does not handle.
		default:
			value = null;
			return false;
		}
		return true;
	}

	/**
	 * Decodes the container named by type, whose tag readSimple has already consumed, and returns
	 * it. Each nested item uses the same readSimple-then-readObject pattern, which mirrors how
	 * writeObject nests writeSimple and writeObject.
	 */
	private Object readObject() throws IOException, ClassNotFoundException {
		switch (type) {
		case CollectionSerializer.TYPE_ARRAYDEQUE: {
			int size = inputStream.readInt();
			// A non-empty deque is built as java.util.ArrayDeque and wrapped; an empty one is
			// created and initialized through the wrapper instead.
			if (size > 0) {
				java.util.ArrayDeque<Object> arrayDeque = new java.util.ArrayDeque<>(size);
				for (int i = 0; i < size; i++) {
					if (!readSimple())
						value = readObject();
					arrayDeque.addLast(value);
				}
				return new ArrayDeque(arrayDeque);
			} else {
				ArrayDeque obj = new ArrayDeque();
				obj.Initialize();
				return obj;
			}
		}

		case CollectionSerializer.TYPE_ARRAY: {
			// The component tag and length come before the elements, matching the writer; the tag
			// chooses the Java array type returned.
			byte cls = inputStream.readByte();
			int size = inputStream.readInt();
			if (cls == CollectionSerializer.TYPE_BOOLEAN) {
				boolean[] array = new boolean[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readBoolean();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_BYTE) {
				byte[] array = new byte[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readByte();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_CHAR) {
				char[] array = new char[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readChar();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_DOUBLE) {
				double[] array = new double[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readDouble();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_FLOAT) {
				float[] array = new float[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readFloat();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_INT) {
				int[] array = new int[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readInt();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_LONG) {
				long[] array = new long[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readLong();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_SHORT) {
				short[] array = new short[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readShort();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_STRING) {
				String[] array = new String[size];
				for (int i = 0; i < size; i++) {
					array[i] = inputStream.readUTF();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_LIST) {
				// A slot stays null when readSimple handles the element itself, for example a
				// written null.
				List[] array = new List[size];
				for (int i = 0; i < size; i++) {
					if (!readSimple())
						array[i] = (List) readObject();
				}
				return array;
			} else if (cls == CollectionSerializer.TYPE_MAP) {
				Map[] array = new Map[size];
				for (int i = 0; i < size; i++) {
					if (!readSimple())
						array[i] = (Map) readObject();
				}
				return array;
			} else {
				// TYPE_OBJECT or any other component tag gives an Object[] whose elements are
				// decoded one by one from their own tags.
				Object[] array = new Object[size];
				for (int i = 0; i < size; i++) {
					if (!readSimple())
						value = readObject();
					array[i] = value;
				}
				return array;
			}
		}

		case CollectionSerializer.TYPE_BITSET: {
			// The count is the writer's BitSet.size(), so each stored bit position is restored in
			// turn with Set.
			int size = inputStream.readInt();
			BitSet obj = new BitSet();
			if (size > 0) {
				obj.Initialize2(size);
				for (int i = 0; i < size; i++) {
					obj.Set(i, inputStream.readBoolean());
				}
				return obj;
			} else {
				obj.Initialize();
				return obj;
			}
		}

		case CollectionSerializer.TYPE_KEYVALUELIST: {
			int size = inputStream.readInt();
			KeyValueList obj = new KeyValueList();
			Object key = null;
			obj.Initialize();
			for (int i = 0; i < size; i++) {
				if (!readSimple())
					value = readObject();
				// The key is copied out because reading the value overwrites the shared value
				// field.
				key = value;
				if (!readSimple())
					value = readObject();
				obj.Put(key, value);
			}
			return obj;
		}

		case CollectionSerializer.TYPE_LIST: {
			int size = inputStream.readInt();
			List obj = new List();
			obj.Initialize();
			for (int i = 0; i < size; i++) {
				if (!readSimple())
					value = readObject();
				obj.Add(value);
			}
			return obj;
		}

		case CollectionSerializer.TYPE_MAP: {
			int size = inputStream.readInt();
			Map obj = new Map();
			obj.Initialize();
			Object key = null;
			for (int i = 0; i < size; i++) {
				if (!readSimple())
					value = readObject();
				key = value;
				if (!readSimple())
					value = readObject();
				obj.Put(key, value);
			}
			return obj;
		}

		case CollectionSerializer.TYPE_MYMAP: {
			int size = inputStream.readInt();
			// Rebuilds a reflectively written object as a MyMap from field name to decoded value;
			// the names are plain UTF strings without tags.
			MyMap obj = new MyMap();
			String key;
			for (int i = 0; i < size; i++) {
				key = inputStream.readUTF();
				if (!readSimple())
					value = readObject();
				obj.put(key, value);
			}
			return obj;
		}

		case CollectionSerializer.TYPE_PAIR: {
			if (!readSimple())
				value = readObject();
			// The first element must be saved before the second read replaces value.
			Object key = value;
			if (!readSimple())
				value = readObject();
			return new Pair(key, value);
		}

		case CollectionSerializer.TYPE_PRIORITYQUEUE: {
			int size = inputStream.readInt();
			PriorityQueue obj = new PriorityQueue();
			if (size > 0) {
				obj.Initialize2(size);
				for (int i = 0; i < size; i++) {
					if (!readSimple())
						value = readObject();
					// Each Add restores heap order, whatever order the writer's iterator produced.
					obj.Add(value);
				}
				return obj;
			} else {
				obj.Initialize();
				return obj;
			}
		}

		case CollectionSerializer.TYPE_SPARSEARRAY: {
			int size = inputStream.readInt();
			if (size > 0) {
				android.util.SparseArray<Object> sparseArray = new android.util.SparseArray<>(size);
				int key;
				for (int i = 0; i < size; i++) {
					key = inputStream.readInt();
					if (!readSimple())
						value = readObject();
					// The keys arrive in ascending order from the writer, which suits
					// SparseArray.append; the array is then wrapped.
					sparseArray.append(key, value);
				}
				return new SparseArray(sparseArray);
			} else {
				SparseArray obj = new SparseArray();
				obj.Initialize();
				return obj;
			}
		}

		case CollectionSerializer.TYPE_STACK: {
			int size = inputStream.readInt();
			Stack obj = new Stack();
			obj.Initialize();
			for (int i = 0; i < size; i++) {
				if (!readSimple())
					value = readObject();
				// Pushing in bottom-to-top order puts the last written item back on top.
				obj.Push(value);
			}
			return obj;
		}

		case CollectionSerializer.TYPE_TREEMAP: {
			int size = inputStream.readInt();
			TreeMap obj = new TreeMap();
			obj.Initialize();
			Object key = null;
			for (int i = 0; i < size; i++) {
				if (!readSimple())
					value = readObject();
				key = value;
				if (!readSimple())
					value = readObject();
				obj.Put(key, value);
			}
			return obj;
		}

		case CollectionSerializer.TYPE_TREESET: {
			int size = inputStream.readInt();
			TreeSet obj = new TreeSet();
			obj.Initialize();
			for (int i = 0; i < size; i++) {
				if (!readSimple())
					value = readObject();
				obj.Add(value);
			}
			return obj;
		}

		default:
			// Only tags that neither readSimple nor the cases above know get here, for example
			// bytes from another format or compressed bytes passed to the plain reader.
			throw new StreamCorruptedException("Unknown type: " + type);
		}
	}

	/**
	 * The ObjectInputStream constructor reads and checks the stream header first; a top-level
	 * scalar is returned straight from readSimple.
	 */
	private Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
		inputStream = new ObjectInputStream(byteInputStream);
		if (!readSimple())
			value = readObject();
		inputStream.close();
		return value;
	}

	/**
	 * Must receive bytes from serializeCompressed; the inflater reverses the Deflate layer before
	 * the header is read.
	 */
	private Object deserializeCompressed(byte[] data) throws IOException, ClassNotFoundException {
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
		InflaterInputStream inflaterInputStream = new InflaterInputStream(byteInputStream);
		inputStream = new ObjectInputStream(inflaterInputStream);
		if (!readSimple())
			value = readObject();
		inputStream.close();
		return value;
	}

	/**
	 * The typed ...ToBytes and ...ToCompressedBytes methods all share one writer, so the parameter
	 * type only limits what B4A code can pass; the format is the same as ObjectToBytes.
	 */
	public byte[] ArrayDequeToBytes(ArrayDeque arrayDeque) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serialize(arrayDeque);
	}

	public byte[] ArrayDequeToCompressedBytes(ArrayDeque arrayDeque) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(arrayDeque);
	}

	/**
	 * The typed Bytes... readers cast the decoded value, so bytes holding another kind, such as a
	 * List passed here, throw ClassCastException.
	 */
	public ArrayDeque BytesToArrayDeque(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (ArrayDeque) deserialize(arrBytes);
	}

	public ArrayDeque CompressedBytesToArrayDeque(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (ArrayDeque) deserializeCompressed(arrBytes);
	}

	public byte[] BitSetToBytes(BitSet bitSet) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serialize(bitSet);
	}

	public byte[] BitSetToCompressedBytes(BitSet bitSet) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(bitSet);
	}

	public BitSet BytesToBitSet(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (BitSet) deserialize(arrBytes);
	}

	public BitSet CompressedBytesToBitSet(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (BitSet) deserializeCompressed(arrBytes);
	}

	public byte[] KeyValueListToBytes(KeyValueList KVList) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serialize(KVList);
	}

	public byte[] KeyValueListToCompressedBytes(KeyValueList KVList) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(KVList);
	}

	public KeyValueList BytesToKeyValueList(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (KeyValueList) deserialize(arrBytes);
	}

	public KeyValueList CompressedBytesToKeyValueList(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (KeyValueList) deserializeCompressed(arrBytes);
	}

	public byte[] ListToBytes(List list) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serialize(list);
	}

	public byte[] ListToCompressedBytes(List list) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(list);
	}

	public List BytesToList(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (List) deserialize(arrBytes);
	}

	public List CompressedBytesToList(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (List) deserializeCompressed(arrBytes);
	}

	public byte[] MapToBytes(Map map) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serialize(map);
	}

	public byte[] MapToCompressedBytes(Map map) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serializeCompressed(map);
	}

	public Map BytesToMap(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (Map) deserialize(arrBytes);
	}

	public Map CompressedBytesToMap(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (Map) deserializeCompressed(arrBytes);
	}

	/**
	 * Accepts any value; the top-level tag alone records its kind, for example a bare Integer
	 * gives just TYPE_INT and four bytes.
	 */
	public byte[] ObjectToBytes(Object obj) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serialize(obj);
	}

	public byte[] ObjectToCompressedBytes(Object obj) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(obj);
	}

	/**
	 * Returns the decoded value uncast: a boxed scalar, String, B4A wrapper, array, or a MyMap for
	 * a reflectively written object.
	 */
	public Object BytesToObject(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return deserialize(arrBytes);
	}

	public Object CompressedBytesToObject(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return deserializeCompressed(arrBytes);
	}

	public byte[] PriorityQueueToBytes(PriorityQueue priorityQueue) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serialize(priorityQueue);
	}

	public byte[] PriorityQueueToCompressedBytes(PriorityQueue priorityQueue) throws IOException,
			IllegalArgumentException, IllegalAccessException {
		return serializeCompressed(priorityQueue);
	}

	public PriorityQueue BytesToPriorityQueue(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (PriorityQueue) deserialize(arrBytes);
	}

	public PriorityQueue CompressedBytesToPriorityQueue(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (PriorityQueue) deserializeCompressed(arrBytes);
	}

	public byte[] SparseArrayToBytes(SparseArray SpArr) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serialize(SpArr);
	}

	public byte[] SparseArrayToCompressedBytes(SparseArray SpArr) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(SpArr);
	}

	public SparseArray BytesToSparseArray(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (SparseArray) deserialize(arrBytes);
	}

	public SparseArray CompressedBytesToSparseArray(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (SparseArray) deserializeCompressed(arrBytes);
	}

	public byte[] StackToBytes(Stack stack) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serialize(stack);
	}

	public byte[] StackToCompressedBytes(Stack stack) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(stack);
	}

	public Stack BytesToStack(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (Stack) deserialize(arrBytes);
	}

	public Stack CompressedBytesToStack(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (Stack) deserializeCompressed(arrBytes);
	}

	public byte[] TreeMapToBytes(TreeMap treeMap) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serialize(treeMap);
	}

	public byte[] TreeMapToCompressedBytes(TreeMap treeMap) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(treeMap);
	}

	public TreeMap BytesToTreeMap(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (TreeMap) deserialize(arrBytes);
	}

	public TreeMap CompressedBytesToTreeMap(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (TreeMap) deserializeCompressed(arrBytes);
	}

	public byte[] TreeSetToBytes(TreeSet treeSet) throws IOException, IllegalArgumentException, IllegalAccessException {
		return serialize(treeSet);
	}

	public byte[] TreeSetToCompressedBytes(TreeSet treeSet) throws IOException, IllegalArgumentException,
			IllegalAccessException {
		return serializeCompressed(treeSet);
	}

	public TreeSet BytesToTreeSet(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (TreeSet) deserialize(arrBytes);
	}

	public TreeSet CompressedBytesToTreeSet(byte[] arrBytes) throws ClassNotFoundException, IOException {
		return (TreeSet) deserializeCompressed(arrBytes);
	}

	/**
	 * Copies each map entry whose key equals a declared field name of obj into that field, by
	 * reflection; fields without a matching key keep their current values, and keys that match no
	 * field are ignored.
	 */
	public void FillWithMap(Object obj, Map map) throws ClassNotFoundException, IOException, IllegalArgumentException,
			IllegalAccessException {
		for (Field field : obj.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			String name = field.getName();
			if (map.ContainsKey(name)) {
				// A value whose type does not fit the field makes Field.set throw
				// IllegalArgumentException.
				field.set(obj, map.Get(name));
			}
		}
	}

	/**
	 * Tag bytes of the format; each is written as one byte and compared by value when reading, so
	 * each must stay unique and unchanged for existing data to decode.
	 */
	private final static byte TYPE_ARRAY = 0x1;
	private final static byte TYPE_ARRAYDEQUE = 0x2;
	private final static byte TYPE_BITSET = 0x3;
	private final static byte TYPE_BOOLEAN = 0x4;
	private final static byte TYPE_BYTE = 0x5;
	private final static byte TYPE_CHAR = 0x6;
	private final static byte TYPE_DOUBLE = 0x7;
	private final static byte TYPE_ENUM = 0x8;
	private final static byte TYPE_FLOAT = 0x9;
	private final static byte TYPE_INT = 0xA;
	private final static byte TYPE_LIST = 0xB;
	private final static byte TYPE_LONG = 0xC;
	private final static byte TYPE_MAP = 0xD;
	/**
	 * Marks an object written field by field through reflection; it reads back as a MyMap.
	 */
	private final static byte TYPE_MYMAP = 0x15;
	private final static byte TYPE_NULL = 0x0;
	/**
	 * Written only as the component tag of a reference array that is neither List[] nor Map[].
	 */
	private final static byte TYPE_OBJECT = 0x63;
	private final static byte TYPE_PAIR = 0x16;
	private final static byte TYPE_PRIORITYQUEUE = 0xE;
	private final static byte TYPE_KEYVALUELIST = 0x17;
	private final static byte TYPE_SHORT = 0xF;
	private final static byte TYPE_SPARSEARRAY = 0x10;
	private final static byte TYPE_STACK = 0x11;
	private final static byte TYPE_STRING = 0x12;
	private final static byte TYPE_TREEMAP = 0x13;
	private final static byte TYPE_TREESET = 0x14;
}
