/*
 * Fetches the list of cancel causes from the backend on an AsyncTask worker thread, saves each
 * parsed cause, and reports the result to a ModelHandler. The request carries the ETag stored in
 * private SharedPreferences. A 304 reply or an unchanged ETag skips parsing. A reply that parses
 * stores the new ETag unless its status was failed. Parser callbacks write status, cause and text
 * into the task's fields, and these are read after parsing to choose between a refreshed message,
 * a maintenance error carrying the server text, and a generic error sent from the finally block.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.assistance.model.CancelCauseImpl;
import at.talvenex.android.assistance.parser.CancelCauseParserHandler;
import at.talvenex.android.assistance.parser.CancelCausesParser;
import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import java.io.InputStream;

import org.codehaus.jackson.JsonParser;

public class RefreshCancelCausesTask extends AsyncTask<Void, Void, Void> {
	private final ModelHandler mCallback;
	/**
	 * Filled by the parser handler during parse() and stays null if the reply held no status; only
	 * the value "failed" changes the outcome.
	 */
	private String mStatus;
	/**
	 * Sent as the obj of the maintenance error message.
	 */
	private String mText;
	/**
	 * Read only when the status is failed; the value "maintenance" turns the failure into a
	 * maintenance error instead of the generic one.
	 */
	private String mCause;
	private final Context mContext;

	public RefreshCancelCausesTask(ModelHandler callback, Context context) {
		super();
		mCallback = callback;
		mContext = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		int status_code;
		// Starts true so that any early return or exception before an outcome is chosen still
		// sends ERROR__UNKNOWN from the finally block; each success path clears it before sending
		// its own message.
		boolean error = true;
		InputStream instream = null;
		String newEtag = null;
		
		try {
			TalvenexHttpBackend backend = TalvenexHttpBackend.instance(mContext);
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodPost();
			request.setUrlPath(R.string.assistance__cancel_causes_url_path);
			request.addGetParam(mContext.getString(R.string.assistance__vw_customer_url_param), mContext.getString(R.string.assistance__vw_customer_url_value));
			String oldEtag = getSavedEtag();
			request.setEtag(oldEtag);

			HttpBackendResponse response = backend.execute(request);
			// Returns with error still true, so the finally block reports an unknown error for a
			// missing response.
			if (response == null) {
				return null;
			}

			status_code = response.getStatusCode();
			instream = response.getInputStream();
			newEtag = response.getEtag();

			Log.v(this, "status_code = " + status_code);
			Log.v(this, "Old etag = " + oldEtag);
			Log.v(this, "New etag = " + newEtag);
			Log.v(this, "instream = " + instream);

			Message msg;
			// A blank saved ETag never counts as a match, because the saved value defaults to the
			// empty string. For example, a saved "abc" and a 200 reply tagged "abc" are handled
			// like a 304, and the body is not read.
			if (status_code == 304 || (oldEtag != null && oldEtag.length() > 0 && oldEtag.equals(newEtag))) {
				error = false;
				if (mCallback != null) {
					msg = mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__CANCEL_CAUSES, 0);
					mCallback.sendMessage(msg);
				}
				return null;
			}
			if (status_code != 200 || instream == null) {
				error = true;
				Log.d(this, "Request not successfull");
				// Drains the error body into the verbose log; the body is never parsed.
				if (instream != null) {
					byte[] buf = new byte[8192];
					int len;
					while (-1 != (len = instream.read(buf))) {
						Log.v(this, new String(buf, 0, len));
					}
				}
				return null;
			}
			// start parsing
			JsonParser jacksonLexer = AssistanceDataManager.sJacksonFactory.createJsonParser(instream);
			CancelCauseParserHandler handler = new CancelCauseParserHandler() {
				@Override
				public void cancel_cause(Object obj) {
					if (obj instanceof CancelCauseImpl) {
						CancelCauseImpl cc = (CancelCauseImpl) obj;
						Log.d(this, "Parsed CancelCauseImpl: " + obj);
						// Each cause is stored as soon as it is parsed, so causes read before a
						// later parse failure stay saved.
						cc.doSave(null);
					} else {
						Log.e(this, "No CancelCauseImpl received! "+obj);
					}
				}

				@Override
				public void status(String status) {
					mStatus = status;
				}

				@Override
				public void cause(String cause) {
					mCause = cause;
				}

				@Override
				public void text(String text) {
					mText = text;
				}
			};

			CancelCausesParser parser = new CancelCausesParser(jacksonLexer, mContext, handler);
			Log.v(this, "start cancelcause parsing");
			try {
				// a failed status keeps the old ETag, so the next run asks again
				if (parser.parse() && !"failed".equals(mStatus)) {
					saveEtag(newEtag);
				}
			} finally {
				jacksonLexer.close();
			}
			Log.v(this, "finished cancelcause parsing");
			
			// A failed status with cause maintenance clears error and sends the maintenance
			// message. Any other failed status leaves error true, so finally sends ERROR__UNKNOWN.
			if (mStatus != null && mStatus.equals("failed")) {
				if (mCause != null && mCause.equals("maintenance")) {
					error = false;
					if (mCallback != null) {
						msg = mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__MAINTENANCE, ModelHandler.REFRESHED__CANCEL_CAUSES, mText);
						mCallback.sendMessage(msg);
					}
				} else {
					error = true;
				}
			} else {
				// parsing finished, no error occured
				error = false;
				if (mCallback != null) {
					msg = mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__CANCEL_CAUSES, 0);
					mCallback.sendMessage(msg);
				}
			}

		} catch (Exception ex) {
			// The error flag is left as it was, so an exception thrown before any success path
			// reports ERROR__UNKNOWN once, from the finally block.
			Log.e(this,ex);
			return null;
		} finally {
			if (mCallback != null && error) {
				Message msg = mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__CANCEL_CAUSES);
				mCallback.sendMessage(msg);
			}
		}
		
		return null;
	}

	private void saveEtag(String etag) {
		// Both ETag helpers use the same preferences file and key; commit() writes the change
		// before returning.
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.assistance__sett_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.assistance__sett_etag_cancel_causes_key), etag);
		edit.commit();
	}

	private String getSavedEtag() {
		SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.assistance__sett_key), Context.MODE_PRIVATE);
		return pref.getString(mContext.getString(R.string.assistance__sett_etag_cancel_causes_key), "");
	}
}
