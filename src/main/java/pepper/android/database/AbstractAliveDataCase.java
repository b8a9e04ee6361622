/*
 * Holds at most one element in a bag: get() returns it or null, and size() is 0 or 1. Subclasses
 * set the element with put(), which also gives back the previous one.
 */
package pepper.android.database;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractAliveDataCase<T> extends AbstractAliveDataBag<T>
		implements AliveDataCase<T> {
	/**
	 * Null means empty; otherwise a one-element list, so size() is 1 even if put() stored null.
	 */
	private List<T> mEncasement = null;

	protected AbstractAliveDataCase() {
		super();
	}

	protected AbstractAliveDataCase(T object) {
		super();
		// A null argument leaves the case empty rather than holding a null element.
		if (object != null)
			put(object);
	}

	@Override
	public void close() {
		mEncasement = null;
		super.close();
	}

	@Override
	public T get() {
		throwIfClosed();
		return mEncasement == null ? null : mEncasement.get(0);
	}

	protected T put(T object) {
		// get() runs throwIfClosed(), so put() after close throws IllegalStateException.
		final T prev = get();
		mEncasement = Collections.singletonList(object);
		return prev;
	}

	@Override
	public int size() {
		throwIfClosed();
		return mEncasement == null ? 0 : mEncasement.size();
	}

	@Override
	public Iterator<T> iterator() {
		return mEncasement == null ? Collections.<T> emptyList().iterator()
				: mEncasement.iterator();
	}
}
