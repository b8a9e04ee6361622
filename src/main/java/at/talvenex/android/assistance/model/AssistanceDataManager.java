/*
 * Owns the assistance SQLite database as a process-wide singleton and loads its records on
 * background threads. Each request method starts an AsyncTask that reads or clears one table
 * through the helper built in construct_sqlite_open_helper. The task wraps each row in the
 * matching Impl class and reports by sending a Message to the caller's ModelHandler. Callers
 * therefore get no result from the request methods themselves; data, errors and cancellations all
 * arrive later as handler messages.
 */
package at.talvenex.android.assistance.model;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import at.talvenex.android.backend.tasks.RefreshCallCausesTask;
import at.talvenex.android.backend.tasks.RefreshCancelCausesTask;
import at.talvenex.android.model.DataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ucd")
public class AssistanceDataManager extends DataManager {
	
	/**
	 * Guards creation of mInstance, so concurrent first calls to instance still build only one
	 * manager.
	 */
	private final static Object mInstance_lock = new Object();
	private static AssistanceDataManager mInstance = null;
	private final Context mContext;
	
	/**
	 * Returns the shared manager. The Context passed on the first call is the one kept for all
	 * later tasks, and ctx arguments on later calls are ignored.
	 */
	public static AssistanceDataManager instance(Context ctx) {
		synchronized (mInstance_lock) {
			if (mInstance == null) mInstance = new AssistanceDataManager(ctx);
			return mInstance;
		}
	}
	
	protected AssistanceDataManager(Context ctx) {
		super(ctx);
		this.mContext = ctx;
	}

	@Override
	protected SQLiteOpenHelper construct_sqlite_open_helper(Context ctx) {
		// A null cursor factory gives default cursors, which the tasks below rely on when they
		// cast rawQuery results to SQLiteCursor.
		return new AssistanceSQLiteOpenHelper(ctx, null);
	}
	
	@Override
	public SQLiteDatabase database() {
		// getWritableDatabase may open, create or upgrade the database on first use, so this call
		// can block.
		return mSQLiteOpenHelper.getWritableDatabase();
	}
	
	/**
	 * Starts both refresh tasks with the same callback and returns at once, without waiting for
	 * either.
	 */
	public void requestRefresh(ModelHandler callback) {
        new RefreshCallCausesTask(this.mContext, callback).execute();
        // Thread.yield only hints to the scheduler and does not wait for the first task, so
        // nothing here orders the two tasks.
        Thread.yield();
        new RefreshCancelCausesTask(callback, this.mContext).execute();
    }
	
	public void requestCallCauses(ModelHandler callback) {
		new Task__RequestCallCausesTask(this.mContext, callback).execute();
	}
	 
	public void requestCancelCauses(ModelHandler callback) {
		new Task__RequestCancelCausesTask(this.mContext, callback).execute();
	}

	/**
	 * Reads the stored assistance call, or builds one from the context when the table is empty,
	 * and delivers it as DATA_DELIVERY_ASSISTANCE_CALL. A null callback is allowed here.
	 */
	public void requestAssistanceCall(final ModelHandler callback) {
		new Task__RequestAssistanceCall(this.mContext, callback).execute();
	}

	/**
	 * Unlike requestAssistanceCall, this first deletes every stored call row and only then
	 * delivers a newly built call.
	 */
	public void requestNewAssistanceCall(final ModelHandler callback) {
		new Task__RequestNewAssistanceCall(this.mContext, callback).execute();
	}

	/**
	 * Loads every call_causes row. There is no ORDER BY, so the list order is whatever SQLite
	 * returns. The callback must be non-null, because it is used without a check.
	 */
	private class Task__RequestCallCausesTask extends AsyncTask<Void, Void, Void> {
		private ModelHandler mCallback;
		private Context mContext;

		public Task__RequestCallCausesTask(Context ctx, ModelHandler callback) {
			this.mContext = ctx;
			this.mCallback = callback;
		}
		@Override
		protected Void doInBackground(Void... ignore) {
			List<CallCauseModel> resultList = new ArrayList<CallCauseModel>();
			try {
				SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
				String query = " SELECT  * FROM " + CallCauseImpl.TABLE;
				SQLiteCursor c = (SQLiteCursor)db.rawQuery(query, null);
				while (c.moveToNext()) {
					resultList.add(new CallCauseImpl(c, this.mContext));
				}
				c.close();
			} catch(SQLiteException e) {
				Log.w(this, e);
				// Error messages put the error code in arg1 and the data kind in arg2, the reverse
				// of delivery messages, so the handler can tell which load failed.
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_CALL_CAUSES, null));
				return null;
			}
			
			// Cancellation is checked only after the whole table has been read. A cancelled task
			// still runs the query, but sends WHAT__DATA_CANCELLED instead of the list.
			if (isCancelled()) {
				Log.v(this, "sending a cancel notification");
				// This cancel notice carries 0 in arg1, so it does not say which data kind was
				// cancelled.
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_CANCELLED, 0, 0, null));
			} else {				
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_CALL_CAUSES, 0, resultList));
			}
			
			return null;			
		}
	}

	/**
	 * Same flow as the call-cause loader, but over cancel_causes. Here the cancel notice does name
	 * DATA_DELIVERY_CANCEL_CAUSES in arg1.
	 */
	private class Task__RequestCancelCausesTask extends AsyncTask<Void, Void, Void> {
		private ModelHandler mCallback;
		private Context mContext;
		public Task__RequestCancelCausesTask(Context ctx, ModelHandler callback) {
			this.mContext = ctx;
			this.mCallback = callback;
		}
		@Override
		protected Void doInBackground(Void... ignore) {
			List<CancelCauseModel> resultList = new ArrayList<CancelCauseModel>();
			try {
				SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
				String query = " SELECT  * FROM " + CancelCauseImpl.TABLE;
				SQLiteCursor c = (SQLiteCursor)db.rawQuery(query, null);
				while (c.moveToNext()) {
					resultList.add(new CancelCauseImpl(c, this.mContext));
				}
				c.close();
			} catch(SQLiteException e) {
				Log.w(this, e);				
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_CANCEL_CAUSES, null));
				return null;
			}
			if (isCancelled()) {
				Log.v(this, "sending a cancel notification");
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_CANCELLED, ModelHandler.DATA_DELIVERY_CANCEL_CAUSES, 0, null));
			} else {
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_CANCEL_CAUSES, 0, resultList));
			}			
			return null;
		}	
	}

	private class Task__RequestAssistanceCall extends AsyncTask<Void, Void, Void> {
		private ModelHandler mCallback;
		private Context mContext;
		
		public Task__RequestAssistanceCall(Context ctx, ModelHandler callback) {
			mCallback = callback;
			this.mContext = ctx;
		}

		@Override
		protected Void doInBackground(Void... ignore) {
			Log.v(this, "start doInBackground");
			// Unlike the cause loaders, this task does not catch a failing query, and no message
			// is sent for it.
			SQLiteCursor c = (SQLiteCursor)mSQLiteOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM `assistance_call`", null);
			AssistanceCallModel call;			
			// Only the first row is used; any further rows in assistance_call are ignored.
			if (c.moveToNext()) {
				Log.v(this, "found assistance call");
				call = new AssistanceCallImpl(c, this.mContext);
			} else {
				Log.v(this, "creating new assistance call");
				call = new AssistanceCallImpl(this.mContext);
			}
			c.close();
			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ASSISTANCE_CALL, 0, call));
			}
			return null;
		}		
	}

	private class Task__RequestNewAssistanceCall extends AsyncTask<Void, Void, Void> {
		private ModelHandler mCallback;
		private Context mContext;

		public Task__RequestNewAssistanceCall(Context ctx, ModelHandler callback) {
			mCallback = callback;
			this.mContext = ctx;
		}

		@Override
		protected Void doInBackground(Void... ignore) {
			Log.v(this, "start doInBackground");
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			// A null where clause deletes every row of assistance_call.
			db.delete("assistance_call", null, null);
			Log.v(this, "wiped AssistanceCall table");
			Log.v(this, "creating new assistance call");
			AssistanceCallModel call = new AssistanceCallImpl(this.mContext);
			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ASSISTANCE_CALL, 0, call));
			}
			return null;
		}
	}

}
