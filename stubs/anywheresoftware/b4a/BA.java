// Stand-in for the host's core runtime (B4A), which no registry serves: only the members this
// library calls. The app's Subs are the public methods of the object given to the constructor.
package anywheresoftware.b4a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class BA {
	/** The name under which the app sees a class. */
	public @interface ShortName {
		String value();
	}

	/** The locale that names are lower-cased in. */
	public static Locale cul = Locale.US;

	/** A list that the app can walk with For Each. */
	public interface IterableList {
		Object Get(int index);

		int getSize();
	}

	private final Object subs;

	/** Creates a BA whose Subs are the public methods of subs. */
	public BA(Object subs) {
		this.subs = subs;
	}

	private Method findSub(String name) {
		for (Method m : subs.getClass().getMethods()) {
			if (m.getName().toLowerCase(cul).equals(name))
				return m;
		}
		return null;
	}

	/** Returns True if a Sub of that lower-cased name exists. */
	public boolean subExists(String name) {
		return findSub(name) != null;
	}

	/** Runs the Sub of that lower-cased name with params and returns its result; the two flags are not used here. */
	public Object raiseEvent2(Object sender, boolean flag1, String name, boolean flag2, Object... params) {
		Method m = findSub(name);
		if (m == null)
			return null;
		try {
			return m.invoke(subs, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
