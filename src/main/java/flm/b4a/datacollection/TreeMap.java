package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

@BA.ShortName("dcTreeMap")
/**
 * dcTreeMap is the encapsulation of ordered unique valued/keyed pairs of Objects. 
 * They're quite easy to use because their machinery is internal, and basic operations 
 * of adding, searching and removing data is provided.
 */
public class TreeMap implements Serializable {
	/**
	 * Null until Initialize, Initialize2 or the wrapping constructor runs. Every other method
	 * dereferences it and throws NullPointerException before then.
	 */
	java.util.TreeMap<Object, Object> map;
	private static final long serialVersionUID = -2113777431464724239L;
	
	/**
	 * Creates a new dcTreeMap object that is not initialized yet.
	 */
	public TreeMap() {
		map = null;
	}
	
	/**
	 * Auto-initialize new dcTreeMap object with TreeMap object.
	 * @param TMap TreeMap (cannot be null).
	 */
	public TreeMap(java.util.TreeMap<Object, Object> TMap) {
		// Keeps the given map itself, so changes through either reference are seen by both.
		map = TMap;
	}
	
	/**
	 * Initialize the instance according to natural order of the keyed values.
	 */
	public void Initialize() {
		// Replaces any existing map. Natural order needs mutually comparable, non-null keys, or
		// Put throws.
		map = new java.util.TreeMap<Object, Object>();
	}
	
	/**
	 * Initialize the instance according to the ordering of the keyed values, which must already have loaded a Sub borrowed to work.
	 * Comparator : The Sub to invoke. It must have two Object parameters and return an Integer.
	 * @param ba The BA (cannot be null).
	 * @param Comparator The Sub to invoke. It must have two Object parameters and return an Integer.
	 */
	public void Initialize2(BA ba, String Comparator) {
		// Throws before assigning if the comparison Sub doesn't exist, leaving the previous map in
		// place.
		map = new java.util.TreeMap<Object, Object>(new EventComparator(this, ba, Comparator));
	}
	
	/**
	 * Returns the wrapped TreeMap.
	 */
	public java.util.TreeMap<Object, Object> getObject() {
		return map;
	}
	
	/**
	 * Returns True if the map is not null.
	 * @return True if the map is not null
	 */
	public boolean IsInitialized() {
		if (map != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns True if this map contains no key-value mappings.
	 */
	public boolean IsEmpty() {
		return map.isEmpty();
	}
	
	/**
	 * Removes all key-value mappings from this map.
	 */
	public void Clear() {
		map.clear();
	}
	
	/**
	 * Tests if the specified Key is a key in this dictionary.
	 * @param Key Key
	 * @return True if Key is a key in this dictionary, false otherwise.
	 */
	public boolean ContainsKey(Object Key) {
		return map.containsKey(Key);
	}
	
	/**
	 * Returns True if this map maps one or more keys to the specified value.
	 * @param Value Vlaue
	 * @return True if this map maps one or more keys to the specified value
	 */
	public boolean ContainsValue(Object Value) {
		return map.containsValue(Value);
	}
	
	/**
	 * Returns the value to which the specified key is mapped, or null if this map contains no mapping for the key.
	 * @param Key Key
	 * @return Returns the value to which the specified key is mapped
	 */
	public Object Get(Object Key) {
		return map.get(Key);
	}
	
	/**
	 * Returns the value to which the specified key is mapped, or Default if this map contains no mapping for the key.
	 * @param Key Key
	 * @param Default Default
	 * @return Returns the value to which the specified key is mapped, or Default if this map contains no mapping for the key
	 */
	public Object GetDefault(Object Key, Object Default) {
		Object value; 
	    // A key mapped to null also yields Default, not null.
	    return ((value = map.get(Key)) == null) ? Default : value;
	}
	
	/**
	 * Associates the specified value with the specified key in this map (optional operation).
	 * @param Key Key
	 * @param Value Value
	 * @return Returns the previous value associated with key, or null if there was no mapping for key
	 */
	public Object Put(Object Key, Object Value) {
		return map.put(Key, Value);
	}
	
	/**
	 * Removes the mapping for this key from this TreeMap if present.
	 * @param Key Key
	 * @return Returns the previous value associated with key, or null if there was no mapping for key.
	 */
	public Object Remove(Object Key) {
		return map.remove(Key);
	}
	
	/**
	 * Returns the number of key-value mappings in this map
	 * @return Returns the number of key-value mappings in this map
	 */
	public int Size() {
		return map.size();
	}
	
	/**
	 * Get the Keyed value at the Index position.
	 * @param Index Index
	 */
	public Object GetKeyAt(int Index) {
		// Walks from the nearer end, so the cost is linear in the distance. Example: with Size 10,
		// Index 7 starts descending at j=9 and stops after three steps. An Index below 0 or at
		// least Size matches nothing and returns null.
		if (Index < (map.size()) / 2) {
			Set<Object> keys = map.keySet();
			int j = 0;
			for(Object o : keys)
			{
				if (j == Index) {
					return o;
				}
				j++;
			}
			return null;
		}
		else {
			Set<Object> descendingKeys = map.descendingKeySet();
			int j = map.size() - 1;
			for(Object o : descendingKeys)
			{
				if (j == Index) {
					return o;
				}
				j--;
			}
			return null;
		}
	}
	
	/**
	 * Get the Valued value at the Index position.
	 * @param Index Index
	 */
	public Object GetValueAt(int Index) {
		if (Index < (map.size()) / 2) {
			Set<Object> keys = map.keySet();
			int j = 0;
			for(Object o : keys)
			{
				if (j == Index) {
					return map.get(o);
				}
				j++;
			}
			return null;
		}
		else {
			Set<Object> descendingKeys = map.descendingKeySet();
			int j = map.size() - 1;
			for(Object o : descendingKeys)
			{
				if (j == Index) {
					return map.get(o);
				}
				j--;
			}
			return null;
		}
	}
	
	/**
	 * Get the Object Pair (Key,Value) at the Index position.
	 * @param Index Index
	 */
	public Pair GetPairAt(int Index) {
		// Checked here because GetKeyAt returns null rather than throwing for an index outside
		// 0..Size-1.
		if (Index < 0 || Index >= map.size()) {
			throw new IndexOutOfBoundsException("Index cannot be < 0 or >= Size.");
		}
		Object key = GetKeyAt(Index);
		Object value = map.get(key);
		return new Pair(key, value);
	}
	/**
	 * Returns a new enhanced For object that can iterate over all the Keys.
	 * @return Returns a new enhanced For object that can iterate over all the Keys
	 */
	public BA.IterableList Keys() {
	    // Each Get(index) repeats the positional walk, so a full For Each over Keys costs about
	    // n²/4 steps.
	    return new BA.IterableList() {
	        public Object Get(int index) {
	            return GetKeyAt(index);
	        }
	        public int getSize() {
	            return Size();
	        }
	        
	    };
	}
	
	/**
	 * Returns an iterator over the keys in this map in proper sequence.
	 * @return Returns an iterator over the keys in this map in proper sequence
	 */
	public Iterator KeysIterator() {
	    // The underlying key iterator is fail-fast: changing the map other than through it makes
	    // the next step throw ConcurrentModificationException.
	    return new Iterator(map.keySet().iterator());
	}
	
	/**
	 * Returns a new enhanced For object that can iterate over all the Values.
	 * @return Returns a new enhanced For object that can iterate over all the Values
	 */
	public BA.IterableList Values() {
	    return new BA.IterableList() {
	        public Object Get(int index) {
	            return GetValueAt(index);
	        }
	        public int getSize() {
	            return Size();
	        }
	        
	    };
	}
	
	/**
	 * Returns an iterator over the values in this map in proper sequence.
	 * @return Returns an iterator over the values in this map in proper sequence
	 */
	public Iterator ValuesIterator() {
	    return new Iterator(map.values().iterator());
	}	
	
	/**
	 * Returns a print-friendly representation of this map.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// An empty builder marks the first entry. The brace is added lazily, so an empty map
		// prints "{}".
		for (Object k : map.keySet()) {
			if (sb.length() == 0)
				sb.append("{");
			else
				sb.append(", ");
			sb.append(k).append("=").append(map.get(k));
		}
		if (sb.length() == 0)
			sb.append("{");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * A map made by Initialize2 holds an EventComparator, which isn't Serializable, so writing it
	 * fails with NotSerializableException.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// The count goes first so readObject knows how many key/value pairs follow, written in key
		// order.
		s.writeInt(map.size());
		for (Object k : map.keySet()) {
			s.writeObject(k);
			s.writeObject(map.get(k));
		}
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// The field isn't transient, so defaultReadObject has already restored the map. Clearing
		// it leaves exactly the pairs read after the count.
		map.clear();
		int size = s.readInt();
		for (int i = 0; i < size; i++) {
			Object k = s.readObject();
			Object v = s.readObject();
			map.put(k, v);
		}
	}
	
}
