package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

@BA.ShortName("dcPriorityQueue")
/**
 * dcPriorityQueue is the encapsulation of a queue of Objects whose head is the least one in natural order.
 */
public class PriorityQueue {
	java.util.PriorityQueue<Object> queue;
	
	/**
	 * Creates a new dcPriorityQueue object that is not initialized yet.
	 */
	public PriorityQueue() {
		queue = null;
	}
	
	/**
	 * Initialize the instance as an empty queue.
	 */
	public void Initialize() {
		queue = new java.util.PriorityQueue<Object>();
	}
	
	/**
	 * Initialize the instance as an empty queue with room for InitialCapacity items.
	 * @param InitialCapacity The initial capacity (at least 1).
	 */
	public void Initialize2(int InitialCapacity) {
		queue = new java.util.PriorityQueue<Object>(InitialCapacity);
	}
	
	/**
	 * Inserts Obj into the queue.
	 * @param Obj Obj
	 * @return True
	 */
	public boolean Add(Object Obj) {
		return queue.add(Obj);
	}
	
	/**
	 * Returns the wrapped PriorityQueue.
	 */
	public java.util.PriorityQueue<Object> getObject() {
		return queue;
	}
}
