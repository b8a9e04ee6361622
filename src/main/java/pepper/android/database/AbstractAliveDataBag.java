/*
 * Base for read-only collections whose contents arrive asynchronously and that tell registered
 * observers when data changes, fails or becomes invalid. Subclasses start loading through
 * RequestHelper: request() cancels any earlier load and calls doRequest(), which is expected to
 * obtain a listener from newRequestListener() and hand it to the loading work. That listener
 * updates the status and notifies mObservable, but only while the bag is open and it is still the
 * current listener. Once close() has run, the observer methods throw IllegalStateException.
 */
package pepper.android.database;

import at.talvenex.android.util.Log;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.concurrent.Future;

public abstract class AbstractAliveDataBag<T> extends AbstractCollection<T>
		implements AliveDataBag<T> {
	/**
	 * IDLE before any request, STARTED while a future is pending, FINISHED after a delivery or
	 * failure, DEFUNCT when doRequest() returned null.
	 */
	public static enum Status {
		IDLE, STARTED, FINISHED, DEFUNCT
	}

	protected abstract class RequestHelper<DELIVERY> {
		private Status mStatus = Status.IDLE;

		private Future<?> mRunningRequest = null;
		private DataPresenter.RequestListener<DELIVERY> mRunningListener = null;

		public RequestHelper() {
		}

		/**
		 * Silently does nothing after close or when the subclass asks to drop the request.
		 */
		public final void request() {
			Log.d(this, "request()");
			if (wasClosed || shouldSilentDropRequest())
				return;

			// cancel(false) does not interrupt a running task, so a stale load may still call
			// back; clearing mRunningListener here is what makes its callbacks be ignored.
			if (mRunningRequest != null) {
				if (!mRunningRequest.isDone() && !mRunningRequest.isCancelled()) {
					mRunningRequest.cancel(false);
					Log.d(this, "cancelled previously running request: " + mRunningRequest);
				}
				
				mRunningListener = null;
				mRunningRequest = null;
			}
			// Status is set only after doRequest() returns, so a listener made inside doRequest()
			// still sees the previous status as its oldStatus.
			mRunningRequest = doRequest();
			if (mRunningRequest == null)
				mStatus = Status.DEFUNCT;
			else
				mStatus = Status.STARTED;
			Log.d(this, "now running request: " + mRunningRequest);
			Log.d(this, "with listener: " + mRunningListener);
		}

		public Status getStatus() {
			return mStatus;
		}

		protected final DataPresenter.RequestListener<DELIVERY> newRequestListener() {
			// Captured at creation: on the first delivery after IDLE, observers are notified even
			// if onDeliver reports no change.
			final Status oldStatus = mStatus;
			Log.d(this, "constructing new mRunningListener");
			mRunningListener = new DataPresenter.RequestListener<DELIVERY>() {
				@Override
				public void onDeliver(DELIVERY objects) {
					Log.d(this, "onDeliver()");
					if (wasClosed) {
						Log.d(this, "onDeliver called, but this bag was already closed");
						return;
					}
					// Identity check against the latest listener; a listener replaced by a newer
					// request falls through here.
					if (mRunningListener != this) {
						Log.d(this, "onDeliver called, but I'm not the current listener (" + mRunningListener + ")");
						return;
					}
					mStatus = Status.FINISHED;
					// The subclass's onDeliver returns whether the contents changed; for example a
					// later delivery equal to the current data returns false and skips
					// notifyChanged().
					if (RequestHelper.this.onDeliver(objects)
							|| oldStatus == Status.IDLE)
						mObservable.notifyChanged();
					else
						Log.d(this,
								"old and new are equal, NOT doing notifyChanged()");
					Log.v(this, "onDeliver() finished");
				}

				@Override
				public void onFail(final String message) {
					Log.d(this, "onFail(" + message + ")");
					if (wasClosed) {
						Log.d(this, "onFail called, but this bag was already closed");
						return;
					}
					if (mRunningListener != this) {
						Log.d(this, "onFail called, but I'm not the current listener (" + mRunningListener + ")");
						return;
					}
					mStatus = Status.FINISHED;
					mObservable.notifyErrorCondition(message);
				}
			};
			return mRunningListener;
		}

		protected abstract boolean shouldSilentDropRequest();

		protected abstract Future<?> doRequest();

		protected abstract boolean onDeliver(DELIVERY object);
	}

	protected final AliveDataBagObservable mObservable = new AliveDataBagObservable();

	/**
	 * Set only by close(); checked by request(), both listener callbacks and throwIfClosed().
	 */
	protected boolean wasClosed = false;

	@Override
	public void close() {
		throwIfClosed();
		mObservable.notifyInvalidated();
		mObservable.unregisterAll();
		wasClosed = true;
	}

	@Override
	public void registerObserver(final AliveDataBagObserver observer) {
		throwIfClosed();
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterObserver(final AliveDataBagObserver observer) {
		throwIfClosed();
		mObservable.unregisterObserver(observer);
	}

	@Override
	public boolean offerObserver(AliveDataBagObserver observer) {
		throwIfClosed();
		return mObservable.offerObserver(observer);
	}

	@Override
	public boolean withdrawObserver(AliveDataBagObserver observer) {
		throwIfClosed();
		return mObservable.withdrawObserver(observer);
	}

	protected void throwIfClosed() {
		if (wasClosed)
			throw new IllegalStateException("This bag is already closed.");
	}

	@Override
	public abstract int size();

	@Override
	public abstract Iterator<T> iterator();
}
