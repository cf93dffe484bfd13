package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

@BA.ShortName("dcPair")
/**
 * dcPair holds two Objects together, such as a key and its value.
 */
public class Pair {
	Object first;
	Object second;
	
	/**
	 * Creates a new dcPair object of the two given Objects.
	 * @param first First
	 * @param second Second
	 */
	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
	
	/**
	 * Returns the first Object of the pair.
	 */
	public Object getFirst() {
		return first;
	}
	
	/**
	 * Returns the second Object of the pair.
	 */
	public Object getSecond() {
		return second;
	}
}
