package flm.b4a.datacollection;

import anywheresoftware.b4a.BA;

@BA.ShortName("dcStack")
/**
 * dcStack is the encapsulation of a last-in-first-out stack of Objects.
 */
public class Stack {
	java.util.Stack<Object> stack;
	
	/**
	 * Creates a new dcStack object that is not initialized yet.
	 */
	public Stack() {
		stack = null;
	}
	
	/**
	 * Initialize the instance as an empty stack.
	 */
	public void Initialize() {
		stack = new java.util.Stack<Object>();
	}
	
	/**
	 * Pushes Obj onto the top of the stack.
	 * @param Obj Obj
	 * @return Obj
	 */
	public Object Push(Object Obj) {
		return stack.push(Obj);
	}
	
	/**
	 * Returns the wrapped Stack.
	 */
	public java.util.Stack<Object> getObject() {
		return stack;
	}
}
