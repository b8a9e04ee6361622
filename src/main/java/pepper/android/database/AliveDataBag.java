/*
 * A collection that can be observed for changes and must be closed when no longer needed,
 * combining Collection with the local Observable contract for AliveDataBagObserver.
 */
package pepper.android.database;

import java.util.Collection;

public interface AliveDataBag<T> extends Collection<T>, Iterable<T>, Observable<AliveDataBagObserver> {
	public void close();

	@Override
	public void registerObserver(AliveDataBagObserver observer);

	@Override
	public void unregisterObserver(AliveDataBagObserver observer);
	
	@Override
	public boolean offerObserver(AliveDataBagObserver observer);
	
	@Override
	public boolean withdrawObserver(AliveDataBagObserver observer);
}
