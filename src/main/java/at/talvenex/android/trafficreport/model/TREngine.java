/*
 * Keeps one shared list of report causes, refreshes it from the server at most once per day,
 * caches it on disk and delivers it to waiting handlers. initialize must run before
 * requestTRCauses, which registers a handler and then either starts a refresh on the executor or
 * answers at once from memory. The refresh reply arrives in mTRCauseCallback, which stores the
 * time, saves and broadcasts a new list, or falls back to LoadTRCausesTask when there is no list
 * or an error. The load task broadcasts either data or an error. Every broadcast empties the
 * handler set, so each registered handler gets exactly one reply per request.
 */
package at.talvenex.android.trafficreport.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import at.talvenex.android.backend.tasks.RefreshTrafficReportCausesTask;
import at.talvenex.android.container.R;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import pepper.android.content.SharedPreferences;

public class TREngine {

	/**
	 * Filename for saving TrafficReportCauses on disk.
	 */
	private static final String TRCAUSES_SAVE_FILENAME = "trcauses_save";

	/**
	 * Time span that defines how often expired TrafficReportCauses get
	 * refreshed.
	 */
	private static final long TRAFFICREPORT_CAUSES_UPDATE_TIME = 24 * 60 * 60 * 1000;

	/**
	 * list of available TrafficReportCauses
	 */
	private List<TRCause> mTRCauses;
	
	/**
	 * internal executor service
	 */
	private ExecutorService mExecutor;
	private Context mContext;
	/**
	 * Volatile so a check on another thread sees the write, which initialize makes last.
	 */
	private volatile boolean isInitialized = false;
	/**
	 * Handlers waiting for a reply; as a set, a handler registered twice before a reply still gets
	 * one message.
	 */
	private Set<ModelHandler> mTRCauseRequestCallbacks = new HashSet<ModelHandler>();
	private SharedPreferences mTrafficReportPrefs;
	
	/**
	 * Model handler instance for receiving TR-Causes
	 */
	private ModelHandler mTRCauseCallback = new ModelHandler() {

		@Override
		public void handleMessage(Message msg) {
			// A success is matched on arg1 but an error on arg2, following how the two kinds of
			// message are filled.
			if (msg.what == WHAT__REFRESHED && msg.arg1 == REFRESHED__TRAFFIC_REPORT_CAUSES) {

				Log.v(this, "received new report causes");

				// update stored causes
				@SuppressWarnings("unchecked")
				List<TRCause> result = (List<TRCause>) msg.obj;

				// UPDATING TIMESTAMP
				mTrafficReportPrefs.edit().putLong(
						mContext.getString(R.string.trafficreport__pref_key_reportcauses_timestamp),
						System.currentTimeMillis()).commit();
				// No list means unchanged (304): the saved list still holds, so read it back.
				if (result == null) {
					new LoadTRCausesTask().execute();
					return;
				}
				// The list in memory is replaced first; the save task then writes that same list
				// reference in the background.
				mTRCauses = result;
				saveTRCauses();
				sendDataMessageToCauseRequestCallbacks();
			
			} else if (msg.what == WHAT__REFRESH_ERROR
					&& msg.arg2 == REFRESHED__TRAFFIC_REPORT_CAUSES) {
				
				// load causes from disk as fall back
				new LoadTRCausesTask().execute();
			}
		}
	};

	/**
	 * Holder idiom: the JVM creates the instance once, on the first call to instance().
	 */
	private static class InstanceHolder {
		public static final TREngine instance = new TREngine();
	}
	
	private TREngine() {
	}
	
	public static TREngine instance() {
		return InstanceHolder.instance;
	}
	
	public synchronized void initialize(Context ctx) {
		// Each call makes a new thread pool and replaces the context, which is why callers check
		// isInitialized first.
		mExecutor = Executors.newCachedThreadPool();
		// The application context is kept, so the engine holds no reference to the calling
		// activity.
		mContext = ctx.getApplicationContext();
		mTrafficReportPrefs = SharedPreferences.getContextPreferences(mContext, 
				mContext.getString(R.string.trafficreport__settings), 
				Context.MODE_PRIVATE);
		isInitialized = true;
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}
	
	public void requestTRCauses(ModelHandler callback) {
		mTRCauseRequestCallbacks.add(callback);

		// reload traffic report causes from server side if missing or expired
		long lastUpdate = mTrafficReportPrefs.getLong(mContext
				.getString(R.string.trafficreport__pref_key_reportcauses_timestamp), 0);
		// With no stored time, lastUpdate is 0 and a refresh always runs. If lastUpdate is T, a
		// refresh runs once now passes T + 86,400,000 ms. It also runs whenever the list is not in
		// memory, even if the time is still recent.
		if (mTRCauses == null || (System.currentTimeMillis() - TRAFFICREPORT_CAUSES_UPDATE_TIME) > lastUpdate) {
				mExecutor.execute(new RefreshTrafficReportCausesTask(mContext, mTRCauseCallback));
		} else {
			// The list is already fresh in memory, so every waiting handler, including earlier
			// ones, is answered now.
			sendDataMessageToCauseRequestCallbacks();
		}
	}
	
	/**
	 * Task to save a list of {@link TRCause}s to disk.
	 */
	private class SaveTRCausesTask extends AsyncTask<List<TRCause>, Void, Boolean> {

		/**
		 * Writes params[0] as a serialized object through gzip into the private file, replacing
		 * any earlier file. Streams are closed on success, and the finally block closes them again
		 * on every path.
		 */
		protected Boolean doInBackground(List<TRCause>... params) {

			FileOutputStream fos = null;
			GZIPOutputStream gzos = null;
			ObjectOutputStream saveOutputStream = null;
			try {
				fos = mContext.openFileOutput(TRCAUSES_SAVE_FILENAME, Context.MODE_PRIVATE);

				gzos = new GZIPOutputStream(fos);
				saveOutputStream = new ObjectOutputStream(gzos);

				saveOutputStream.writeObject(params[0]);
				saveOutputStream.flush();
				gzos.flush();
				fos.flush();

				saveOutputStream.close();
				gzos.close();
				fos.close();
				return true;
			} catch (FileNotFoundException ex) {
				Log.e(this, ex);
			} catch (IOException ex) {
				Log.e(this, ex);
			} finally {
				closeQuietly(saveOutputStream);
				closeQuietly(gzos);
				closeQuietly(fos);
			}
			return false;
		}

		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException ex) {
					Log.e(this, ex);
				}
			}
		}

		/**
		 * Only logs the outcome; handlers are not told whether saving worked.
		 */
		protected void onPostExecute(Boolean result) {
			if (result) {
				Log.i(this, "successfully saved traffic report causes to file");
			} else {
				Log.w(this, "error saving traffic report causes to file");
			}
		}
	}


	/**
	 * Task to read {@link TRCause}s from disk.
	 */
	private class LoadTRCausesTask extends AsyncTask<Void, Void, List<TRCause>> {

		@SuppressWarnings("unchecked")
		protected List<TRCause> doInBackground(Void... params) {
			Object toRet = null;

			ObjectInputStream restoreInputStream = null;
			FileInputStream fis = null;
			try {
				fis = mContext.openFileInput(TRCAUSES_SAVE_FILENAME);
				restoreInputStream =
					new ObjectInputStream(new GZIPInputStream(fis));

				toRet = restoreInputStream.readObject();
			} catch (StreamCorruptedException ex) {
				Log.e(this, ex);
			} catch (FileNotFoundException ex) {
				Log.e(this, ex);
			} catch (EOFException ex) {
				Log.e(this, ex);
			} catch (IOException ex) {
				Log.e(this, ex);
			} catch (ClassNotFoundException ex) {
				Log.e(this, ex);
			} finally {
				try {
					if (restoreInputStream != null) {
						restoreInputStream.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
					Log.e(this, ex);
				}
			}
			return (List<TRCause>) toRet;
		}

		/**
		 * Runs on the main thread, so the list is set and broadcast there. Null becomes an error
		 * message for each waiting handler.
		 */
		protected void onPostExecute(List<TRCause> result) {
			if (result != null) {
				Log.i(this, "successfully loaded traffic report causes from file");
				mTRCauses = result;
				sendDataMessageToCauseRequestCallbacks();
			} else {
				Log.e(this, "could not restore traffic report causes from file");
				sendErrorMessageToCauseRequestCallbacks();
			}
		}
	}
	
	private void saveTRCauses() {
		new SaveTRCausesTask().execute(mTRCauses);
	}
	
	/**
	 * Each handler gets its own pooled Message, but all carry the same list reference.
	 */
	private void sendDataMessageToCauseRequestCallbacks() {
		for (ModelHandler handler : mTRCauseRequestCallbacks) {
			Message causeMessage = Message.obtain();
			causeMessage.what = ModelHandler.DATA_DELIVERY_TRAFFIC_REPORT_CAUSES;
			causeMessage.obj = mTRCauses;
			causeMessage.setTarget(handler);
			handler.sendMessage(causeMessage);
		}
		// Emptied so each request gets one reply; a later delivery reaches only handlers
		// registered again.
		mTRCauseRequestCallbacks.clear();
	}
	
	private void sendErrorMessageToCauseRequestCallbacks() {
		for (ModelHandler handler : mTRCauseRequestCallbacks) {
			Message causeMessage = Message.obtain();
			causeMessage.what = ModelHandler.WHAT__REFRESH_ERROR;
			// arg2 tags the error as a causes refresh, which is the field the activity's handler
			// checks.
			causeMessage.arg1 = ModelHandler.ERROR__UNKNOWN;
			causeMessage.arg2 = ModelHandler.REFRESHED__TRAFFIC_REPORT_CAUSES;
			causeMessage.obj = null;
			causeMessage.setTarget(handler);
			handler.sendMessage(causeMessage);
		}
		mTRCauseRequestCallbacks.clear();
	}
	
}
