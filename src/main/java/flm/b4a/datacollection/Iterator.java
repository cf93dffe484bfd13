package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

@BA.ShortName("dcIterator")
/**
 * dcIterator walks the items of a collection once, and can remove the last one it returned.
 */
public class Iterator {
	java.util.Iterator<Object> it;
	
	/**
	 * Auto-initialize new dcIterator object with Iterator object.
	 * @param It Iterator (cannot be null).
	 */
	public Iterator(java.util.Iterator<Object> It) {
		it = It;
	}
	
	/**
	 * Returns True if the iteration has more items.
	 */
	public boolean HasNext() {
		return it.hasNext();
	}
	
	/**
	 * Returns the next item in the iteration.
	 */
	public Object Next() {
		return it.next();
	}
	
	/**
	 * Removes from the collection the last item returned by Next.
	 */
	public void Remove() {
		it.remove();
	}
}
