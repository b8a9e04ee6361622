/*
 * Fetches real-time garage utilisation and sends it to a ModelHandler as a list of
 * GarageRTUtilisation. The GET request carries the saved ETag unless ignoreEtag is set. A 304 or
 * an unchanged ETag sends a refreshed message with a null list. A 200 reply is streamed through a
 * Jackson parser whose handler appends each entry to the list. Other statuses and any exception
 * end as a single ERROR__UNKNOWN message, and the new ETag is saved only after parsing returns.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.Message;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.parking.model.GarageRTUtilisation;
import at.talvenex.android.parking.parser.JsonFactory;
import at.talvenex.android.parking.parser.RTUtilisationParser;
import at.talvenex.android.parking.parser.RTUtilisationParserHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;

import pepper.android.content.SharedPreferences;

public class RefreshRTUtilisationTask implements Runnable {
	private Context mContext;
	private final ModelHandler mCallback;
	private final boolean mIgnoreEtag;

	public RefreshRTUtilisationTask(Context applicationContext, ModelHandler modelHandler, boolean ignoreEtag) {
		mContext = applicationContext;
		mCallback = modelHandler;
		mIgnoreEtag = ignoreEtag;
	}

	public void run() {
		// Declared final outside the try so the anonymous parser handler can append to it; it
		// becomes the obj of the success message.
		final List<GarageRTUtilisation> gRTUList = new ArrayList<GarageRTUtilisation>();
		
		try {
			String oldEtag = null;
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodGet();
			request.setUrlPath(R.string.parking__json_utilisation_web_url);
			if (!mIgnoreEtag) {
				oldEtag = getSavedEtag();
				request.setEtag(oldEtag);
			}

			HttpBackendResponse response = TalvenexHttpBackend.instance(mContext).execute(request);
			int status_code = response.getStatusCode();
			InputStream instream = response.getInputStream();
			String newEtag = response.getEtag();

			Log.v(this, "status_code = " + status_code);
			Log.v(this, "Old etag = " + oldEtag);
			Log.v(this, "New etag = " + newEtag);
			Log.v(this, "instream = " + instream);

			// An empty saved ETag never matches, and with ignoreEtag set oldEtag stays null, so
			// then only a real 304 takes this path.
			if (status_code == 304 || (oldEtag != null && oldEtag.length() > 0 && oldEtag.equals(newEtag))) {
				// return no data -> don't update information
				if (mCallback != null) {
					mCallback.sendMessage(mCallback.obtainMessage(
							ModelHandler.WHAT__REFRESHED, 
							ModelHandler.REFRESHED__PARKING_RT_UTILISATION, 
							0, 
							null));
				}
				return;
			}
			
			if (status_code != 200 || instream == null) {
				// Thrown only to reach the catch, which reports ERROR__UNKNOWN without passing on
				// the status code.
				throw new Exception("server error");
			}

			JsonParser jacksonLexer = JsonFactory.getInstance().createJsonParser(instream);
			RTUtilisationParserHandler handler = new RTUtilisationParserHandler() {
				@Override
				public void addRTUtilisation(GarageRTUtilisation gRTU) {
					gRTUList.add(gRTU);
					Log.v(this,"received utilisation: "+gRTU.getId()+": "+gRTU.getPassengerCar());
				}
			};

			try {
				RTUtilisationParser parser = new RTUtilisationParser(jacksonLexer, mContext, handler);
				// The handler is called for each entry during parse(), so the list is complete
				// once this returns.
				parser.parse();
			} finally {
				jacksonLexer.close();
			}

			// Skipped when parsing throws, so the old ETag is kept.
			saveEtag(newEtag);

			if (mCallback != null) {
				Message msg = mCallback.obtainMessage();
				msg.what = ModelHandler.WHAT__REFRESHED;
				msg.arg1 = ModelHandler.REFRESHED__PARKING_RT_UTILISATION;
				msg.obj =gRTUList;
				mCallback.sendMessage(msg);
			}
			
			
		} catch (Exception ex) {
			if (mCallback != null) {
				Message msg = mCallback.obtainMessage();
				msg.what = ModelHandler.WHAT__REFRESH_ERROR;
				msg.arg1 = ModelHandler.ERROR__UNKNOWN;
				msg.arg2 = ModelHandler.REFRESHED__PARKING_RT_UTILISATION;
				mCallback.sendMessage(msg);
			}
			Log.e(this, ex);
		}
	}

	private void saveEtag(String etag) {
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.parking__pref_key_utilisation_etag), etag);
		edit.commit();
	}

	private String getSavedEtag() {
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		// Returns the empty string when no ETag is stored.
		return pref.getString(mContext.getString(R.string.parking__pref_key_utilisation_etag), "");
	}

}
