/*
 * Broadcasts change, invalidation and error events to every registered AliveDataBagObserver.
 */
package pepper.android.database;

import java.util.ArrayList;

public class AliveDataBagObservable extends BaseObservable<AliveDataBagObserver> {
	public void notifyChanged() {
		// Iterates a copy, so an observer may register or unregister another during the callback
		// without disturbing this loop.
		for (AliveDataBagObserver observer : new ArrayList<AliveDataBagObserver>(mObservers))
			observer.onChanged();
	}

	public void notifyInvalidated() {
		for (AliveDataBagObserver observer : new ArrayList<AliveDataBagObserver>(mObservers))
			observer.onInvalidated();
	}
	
	public void notifyErrorCondition(final String message) {
		for (AliveDataBagObserver observer : new ArrayList<AliveDataBagObserver>(mObservers))
			observer.onErrorCondition(message);
	}
}
