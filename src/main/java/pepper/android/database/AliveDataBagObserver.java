/*
 * DataSetObserver extended with an error callback that does nothing unless overridden.
 */
package pepper.android.database;

import android.database.DataSetObserver;

public abstract class AliveDataBagObserver extends DataSetObserver {
	public void onErrorCondition(final String message) {}
}
