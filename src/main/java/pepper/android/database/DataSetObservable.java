/*
 * Notifies plain DataSetObservers of changes or invalidation, iterating the registered list
 * directly rather than a copy.
 */
package pepper.android.database;

import android.database.DataSetObserver;

public class DataSetObservable extends BaseObservable<DataSetObserver> implements Observable<DataSetObserver> {
	public void notifyChanged() {
		for (DataSetObserver observer : mObservers)
			observer.onChanged();
	}

	public void notifyInvalidated() {
		for (DataSetObserver observer : mObservers)
			observer.onInvalidated();
	}
}
