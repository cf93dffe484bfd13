package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@BA.ShortName("dcTreeSet")
/**
 * dcTreeSet is the encapsulation of ordered collection of values that do not accept 
 * duplicates. That means they can only ever contain at most one instance of
 * a value. They're sorted using their natural order or a given comparison Sub.
 * They're quite easy to use because their machinery is internal, and basic
 * operations of adding, searching and removing data is provided.
 */
public class TreeSet implements Serializable  {
	/**
	 * Null until Initialize, Initialize2 or the wrapping constructor runs. All other members throw
	 * NullPointerException before then.
	 */
	java.util.TreeSet<Object> set;
	private static final long serialVersionUID = -8126149799377610688L;
	
	/**
	 * Creates a new dcTreeSet object that is not initialized yet.
	 */
	public TreeSet() {
		set = null;
	}
	
	/**
	 * Auto-initialize new dcTreeSet object with TreeSet object.
	 * @param Set TreeSet object (cannot be null).
	 */
	public TreeSet(java.util.TreeSet<Object> Set) {
		// Shares the given set rather than copying it.
		set = Set;
	}
	
	/**
	 * Initialize the instance according to the natural order of its values.
	 */
	public void Initialize() {
		// Natural order: elements must be mutually comparable and non-null, or Add throws.
		set = new java.util.TreeSet<Object>();
	}
	
	/**
	 * Initialize the instance according to the ordering of the values, which must already have loaded a Sub borrowed to work.
	 * @param ba The BA (cannot be null).
	 * @param Comparator The Sub to invoke. It must have two Object parameters and return an Integer.
	 */
	public void Initialize2(BA ba, String Comparator) {
		// If the Sub doesn't exist, the comparator constructor throws and the previous set stays.
		set = new java.util.TreeSet<Object>(new EventComparator(this, ba, Comparator));
	}
	
	/**
	 * Returns the wrapped TreeSet.
	 */
	public java.util.TreeSet<Object> getObject() {
		return set;
	}
	
	/**
	 * Returns True if the set is not null.
	 * @return True if the set is not null
	 */
	public boolean IsInitialized() {
		if (set != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns True if the set contains no elements.
	 * @return True if the set contains no elements
	 */
	public boolean IsEmpty() {
		return set.isEmpty();
	}
	
	/**
	 * Adds the specified element to this set if it is not already present.
	 * @param Obj Obj
	 * @return True if the set did not already contain the specified element
	 */
	public boolean Add(Object Obj) {
		return set.add(Obj);
	}
	
	/**
	 * Removes all of the elements from this set.
	 */
	public void Clear() {
		set.clear();
	}
	
	/**
	 * Returns True if this set contains the specified element.
	 * @param Obj Obj
	 * @return True if this set contains the specified element
	 */
	public boolean Contains(Object Obj) {
		return set.contains(Obj);
	}
	
	/**
	 * Returns the first (lowest) element currently in this set.
	 * @return Returns the first (lowest) element currently in this set
	 */
	public Object First() {
		// Throws NoSuchElementException on an empty set, unlike PollFirst, which returns null.
		return set.first();
	}
	
	/**
	 * Returns the last (highest) element currently in this set.
	 * @return Returns the last (highest) element currently in this set
	 */
	public Object Last() {
		// Throws NoSuchElementException when empty. PollLast returns null instead.
		return set.last();
	}
	
	/**
	 * Retrieves and removes the first (lowest) element, or returns null if this set is empty.
	 * @return Retrieves and removes the first (lowest) element, or returns null if this set is empty
	 */
	public Object PollFirst() {
		return set.pollFirst();
	}
	
	/**
	 * Retrieves and removes the last (highest) element, or returns null if this set is empty.
	 * @return Retrieves and removes the last (highest) element, or returns null if this set is empty
	 */
	public Object PollLast() {
		return set.pollLast();
	}
	
	/**
	 * Removes the specified element from this set if it is present.
	 * @param Obj Obj
	 * @return True if this set contained the specified element
	 */
	public boolean Remove(Object Obj) {
		return set.remove(Obj);
	}
	
	/**
	 * Returns the number of elements in this set.
	 * @return Returns the number of elements in this set
	 */
	public int Size() {
		return set.size();
	}
	
	/**
	 * Returns the least element in this set greater than or equal to the given element, or null if there is no such element.
	 * @param Obj Obj
	 * @return Returns the least element in this set greater than or equal to the given element, or null if there is no such element.
	 */
	public Object Ceiling(Object Obj) {
		return set.ceiling(Obj);
	}
	
	/**
	 * Returns the greatest element in this set less than or equal to the given element, or null if there is no such element.
	 * @param Obj Obj
	 * @return Returns the greatest element in this set less than or equal to the given element, or null if there is no such element.
	 */
	public Object Floor(Object Obj) {
		return set.floor(Obj);
	}
	
	/**
	 * Returns the least element in this set strictly greater than the given element, or null if there is no such element.
	 * @param Obj Obj
	 * @return Returns the least element in this set strictly greater than the given element, or null if there is no such element
	 */
	public Object Higher(Object Obj) {
		return set.higher(Obj);
	}
	
	/**
	 * Returns the greatest element in this set strictly less than the given element, or null if there is no such element.
	 * @param Obj Obj
	 */
	public Object Lower(Object Obj) {
		return set.lower(Obj);
	}
	
	/**
	 * Returns an iterator over the elements in this set in ascending order.
	 * @return Returns an iterator over the elements in this set in ascending order
	 */
	public Iterator Iterator() {
		return new Iterator(set.iterator());
	}
	
	/**
	 * Returns an iterator over the elements in this set in descending order.
	 * @return Returns an iterator over the elements in this set in descending order
	 */
	public Iterator DescendingIterator() {
		// Both iterators walk the live set and fail fast if it's changed other than through them.
		return new Iterator(set.descendingIterator());
	}
	
	/**
	 * Get the element value at the Index position.
	 * @param Index Index
	 */
	public Object Get(int Index) {
		int size = set.size();
		// Walks from the nearer end. Example: with size 6, Index 4 starts descending at j=5 and
		// returns on the second element. Out-of-range indexes return null instead of throwing.
		if (Index < size / 2) {
			int j = 0;
			for(Object o : set)
			{
				if (j == Index) {
					return o;
				}
				j++;
			}
			return null;
		}
		else {
			java.util.NavigableSet<Object> descendingSet = set.descendingSet();
			int j = size - 1;
			for(Object o : descendingSet)
			{
				if (j == Index) {
					return o;
				}
				j--;
			}
			return null;
		}
	}
	
	/**
	 * Returns a print-friendly representation of this set.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The opening brace is added lazily at the first element, so an empty set prints "{}".
		for (Object k : set) {
			if (sb.length() == 0)
				sb.append("{");
			else
				sb.append(", ");
			sb.append(k);
		}
		if (sb.length() == 0)
			sb.append("{");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * A set made by Initialize2 holds an EventComparator, which isn't Serializable, so writing it
	 * throws NotSerializableException.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// The count precedes the elements, in ascending order, so readObject knows how many to
		// read back.
		s.writeInt(set.size());
		for (Object k : set) {
			s.writeObject(k);
		}
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// defaultReadObject has already restored the non-transient set. Clearing it leaves only
		// the elements read after the count.
		set.clear();
		int size = s.readInt();
		for (int i = 0; i < size; i++) {
			set.add(s.readObject());
		}
	}
}
