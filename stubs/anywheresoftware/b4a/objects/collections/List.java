// Stand-in for the host's core runtime (B4A) list: only the members this library calls.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

public class List {
	private java.util.List<Object> list;

	/** Makes the list empty and ready. */
	public void Initialize() {
		list = new ArrayList<Object>();
	}

	/** Adds item at the end. */
	public void Add(Object item) {
		list.add(item);
	}

	/** Returns the wrapped java.util.List. */
	public java.util.List<Object> getObject() {
		return list;
	}
}
