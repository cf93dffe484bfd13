package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

@BA.ShortName("dcBitSet")
/**
 * dcBitSet is the encapsulation of a vector of bits that grows as needed.
 */
public class BitSet {
	java.util.BitSet bits;
	
	/**
	 * Creates a new dcBitSet object that is not initialized yet.
	 */
	public BitSet() {
		bits = null;
	}
	
	/**
	 * Initialize the instance with all bits False.
	 */
	public void Initialize() {
		bits = new java.util.BitSet();
	}
	
	/**
	 * Initialize the instance with room for nbits bits, all False.
	 * @param nbits The initial size (cannot be negative).
	 */
	public void Initialize2(int nbits) {
		bits = new java.util.BitSet(nbits);
	}
	
	/**
	 * Sets the bit at the Index position to Value.
	 * @param Index Index
	 * @param Value Value
	 */
	public void Set(int Index, boolean Value) {
		bits.set(Index, Value);
	}
	
	/**
	 * Returns the wrapped BitSet.
	 */
	public java.util.BitSet getObject() {
		return bits;
	}
}
