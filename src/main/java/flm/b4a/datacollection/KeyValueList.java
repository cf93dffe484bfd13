package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.HashMap;

@BA.ShortName("dcKeyValueList")
/**
 * dcKeyValueList is the encapsulation of unique keyed values kept in the order their keys were first put.
 */
public class KeyValueList {
	/**
	 * The keys, in the order they were first put.
	 */
	ArrayList<Object> keys;
	/**
	 * The value of each key.
	 */
	HashMap<Object, Object> values;
	
	/**
	 * Creates a new dcKeyValueList object that is not initialized yet.
	 */
	public KeyValueList() {
		keys = null;
		values = null;
	}
	
	/**
	 * Initialize the instance as an empty list.
	 */
	public void Initialize() {
		keys = new ArrayList<Object>();
		values = new HashMap<Object, Object>();
	}
	
	/**
	 * Associates Value with Key. A Key already there keeps its place and gets the new Value.
	 * @param Key Key
	 * @param Value Value
	 */
	public void Put(Object Key, Object Value) {
		if (!values.containsKey(Key))
			keys.add(Key);
		values.put(Key, Value);
	}
	
	/**
	 * Returns the number of keys.
	 */
	public int getSize() {
		return keys.size();
	}
}
