/*
 * Runs a task on the calling thread inside execute, in the hook order onPreExecute,
 * doInForeground, then onCancelled or onPostExecute. Status moves once from PENDING to RUNNING to
 * FINISHED, and the volatile fields let other threads read the status, the result and the cancel
 * flag.
 */
package pepper.android.os;

import java.util.concurrent.TimeUnit;

public abstract class SyncTask<Params, Progress, Result> {

    public enum Status {
        FINISHED,
        PENDING,
        RUNNING
    }

    private volatile Status mStatus = Status.PENDING;
    private volatile boolean mCancelled = false;
    private volatile Result mResult = null;

    protected abstract Result doInForeground(Params... params);


    /**
     * Only sets a flag. Returns true when the task is not FINISHED and is either not RUNNING or
     * mayInterruptIfRunning is true; doInForeground is not stopped, and the flag only picks
     * onCancelled over onPostExecute.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = false;
        if ( (mayInterruptIfRunning ||  mStatus != Status.RUNNING) && mStatus != Status.FINISHED ) {
            cancelled = true;
            mCancelled = true;
        }
        return cancelled;
    }

    public final SyncTask<Params, Progress, Result> execute(Params... params) {
        switch ( mStatus ) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task: " +
                        "the task has already been executed (a task can be executed only once)");
        }

        mStatus = Status.RUNNING;
        onPreExecute();
        // A task cancelled before execute still runs doInForeground, and its result goes to
        // onCancelled.
        mResult = doInForeground(params);
        if ( mCancelled ) {
            onCancelled(mResult);
        } else {
            onPostExecute(mResult);
        }
        mStatus = Status.FINISHED;
        return this;
    }

    /**
     * Returns the result stored by execute at once, or null if none has been stored yet.
     */
    public final Result get(long timeout, TimeUnit unit) {
        if ( mResult != null ) {
            return mResult;
        }
        return null;
    }

    public final Result get() {
        if ( mResult != null ) {
            return mResult;
        }
        return null;
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    protected void onCancelled(Result result) {}

    protected void onPostExecute(Result result) {}

    protected void onPreExecute() {}

    protected void onProgressUpdate(Progress... values) {}

    protected final void publishProgress(Progress... values) {
        onProgressUpdate(values);
    }

}
