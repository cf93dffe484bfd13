package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

import java.util.Comparator;

final class EventComparator implements Comparator<Object> {
	private Object owner;
	private BA ba;
	private String subName;
	
	EventComparator(Object owner, BA ba, String subName) {
		this.owner = owner;
		this.ba = ba;
		// Lowercased once so the existence check and every raised event use the same name.
		this.subName = subName.toLowerCase(BA.cul);
		if (!this.ba.subExists(this.subName))
			throw new RuntimeException("The comparison function was not found.");
	}

	// Delegates the comparison to the user's Sub, which returns the ordering as an Integer.
	@Override
	public final int compare(Object o1, Object o2) {
		// A non-Integer result throws ClassCastException. A null result throws
		// NullPointerException on unboxing.
		return (Integer) ba.raiseEvent2(owner, false, subName, false, o1, o2);
	}
}
