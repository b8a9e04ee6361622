/*
 * Adds non-throwing registration on top of Android's Observable, whose register and unregister
 * reject null and duplicate or unknown observers with exceptions.
 */
package pepper.android.database;

public class BaseObservable<T> extends android.database.Observable<T> implements Observable<T> {
	@Override
	public boolean offerObserver(T observer) {
		// Returns false for null or an already registered observer instead of throwing.
		boolean offered = false;
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
			offered = true;
		}
		return offered;
	}

	@Override
	public boolean withdrawObserver(T observer) {
		boolean withdrawn = false;
		if (observer != null && mObservers.contains(observer)) {
			mObservers.remove(observer);
			withdrawn = true;
		}
		return withdrawn;
	}
}
