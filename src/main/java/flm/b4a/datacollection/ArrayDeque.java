package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

@BA.ShortName("dcArrayDeque")
/**
 * dcArrayDeque is the encapsulation of a resizable double-ended queue of Objects.
 */
public class ArrayDeque {
	java.util.ArrayDeque<Object> deque;
	
	/**
	 * Creates a new dcArrayDeque object that is not initialized yet.
	 */
	public ArrayDeque() {
		deque = null;
	}
	
	/**
	 * Auto-initialize new dcArrayDeque object with ArrayDeque object.
	 * @param Deque ArrayDeque (cannot be null).
	 */
	public ArrayDeque(java.util.ArrayDeque<Object> Deque) {
		deque = Deque;
	}
	
	/**
	 * Initialize the instance as an empty deque.
	 */
	public void Initialize() {
		deque = new java.util.ArrayDeque<Object>();
	}
	
	/**
	 * Returns the wrapped ArrayDeque.
	 */
	public java.util.ArrayDeque<Object> getObject() {
		return deque;
	}
}
