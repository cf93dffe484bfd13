// Stand-in for the host's core runtime (B4A) map: only the members this library calls.
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

public class Map {
	/** The wrapped map, in insertion order. */
	public static class MyMap extends LinkedHashMap<Object, Object> {
		private static final long serialVersionUID = 1L;
	}

	private MyMap map;

	/** Makes the map empty and ready. */
	public void Initialize() {
		map = new MyMap();
	}

	/** Maps key to value and returns the previous value. */
	public Object Put(Object key, Object value) {
		return map.put(key, value);
	}

	/** Returns the value of key, or null. */
	public Object Get(Object key) {
		return map.get(key);
	}

	/** Returns True if key is in the map. */
	public boolean ContainsKey(Object key) {
		return map.containsKey(key);
	}

	/** Returns the wrapped MyMap. */
	public MyMap getObject() {
		return map;
	}
}
