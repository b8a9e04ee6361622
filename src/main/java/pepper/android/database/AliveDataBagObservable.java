package pepper.android.database;

public class AliveDataBagObservable extends BaseObservable<AliveDataBagObserver> {
	/**
	 * Each notify method calls every registered observer in turn.
	 */
	public void notifyChanged() {
		for (AliveDataBagObserver observer : mObservers)
			observer.onChanged();
	}

	public void notifyInvalidated() {
		for (AliveDataBagObserver observer : mObservers)
			observer.onInvalidated();
	}
	
	public void notifyErrorCondition(final String message) {
		for (AliveDataBagObserver observer : mObservers)
			observer.onErrorCondition(message);
	}
}
