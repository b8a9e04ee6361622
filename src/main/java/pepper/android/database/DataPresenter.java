/*
 * Callback contract for asynchronous loads: exactly one of onDeliver or onFail reports the
 * outcome.
 */
package pepper.android.database;

public interface DataPresenter {
	public static interface RequestListener<T> {
		public void onFail(final String message);

		public void onDeliver(final T object);
	}
}
