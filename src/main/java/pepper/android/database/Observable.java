/*
 * Observer registration contract; the offer and withdraw variants report success as a boolean.
 */
package pepper.android.database;

public interface Observable<T> {
	public void registerObserver(T observer);

	public void unregisterObserver(T observer);
	
	public boolean offerObserver(T observer);
	
	public boolean withdrawObserver(T observer);
}
