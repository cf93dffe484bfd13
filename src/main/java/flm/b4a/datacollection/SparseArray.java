package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

@BA.ShortName("dcSparseArray")
/**
 * dcSparseArray is the encapsulation of Objects mapped from Integer keys, kept in key order.
 */
public class SparseArray {
	android.util.SparseArray<Object> array;
	
	/**
	 * Creates a new dcSparseArray object that is not initialized yet.
	 */
	public SparseArray() {
		array = null;
	}
	
	/**
	 * Auto-initialize new dcSparseArray object with SparseArray object.
	 * @param Array SparseArray (cannot be null).
	 */
	public SparseArray(android.util.SparseArray<Object> Array) {
		array = Array;
	}
	
	/**
	 * Initialize the instance as an empty array.
	 */
	public void Initialize() {
		array = new android.util.SparseArray<Object>();
	}
	
	/**
	 * Returns the number of key-value mappings.
	 */
	public int Size() {
		return array.size();
	}
	
	/**
	 * Returns the key at the Index position, in ascending key order.
	 * @param Index Index
	 */
	public int GetKeyAt(int Index) {
		return array.keyAt(Index);
	}
	
	/**
	 * Returns the value at the Index position, in ascending key order.
	 * @param Index Index
	 */
	public Object GetValueAt(int Index) {
		return array.valueAt(Index);
	}
}
