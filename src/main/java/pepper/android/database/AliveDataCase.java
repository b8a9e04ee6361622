/*
 * A bag that exposes a single element directly through get().
 */
package pepper.android.database;

public interface AliveDataCase<T> extends AliveDataBag<T> {
	public T get();
}
