/*
 * Refreshes the parking garage list and the garage types from the backend, and keeps the last
 * reply that parsed in a private file as a cache. The GET request carries the saved ETag unless it
 * is told to ignore it. A 4xx or 5xx reply becomes an error message, and a 304 or a matching ETag
 * replays the cached file. Any other reply is parsed with Gson while it is copied to a temp file,
 * and only a reply that parses replaces the cache and saves the new ETag. Each parsed result, from
 * the network or from the file, is delivered as two ModelHandler messages: garage types first,
 * then garages.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.parking.model.Garage;
import at.talvenex.android.parking.model.JsonGarages;
import at.talvenex.android.parking.model.ParkingGaragesJsonResponse;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.TeeInputStream;

import pepper.android.content.SharedPreferences;

public class RefreshGaragesTask implements Runnable {

	/**
	 * Cache of the last reply that parsed; read when the server reports no change.
	 */
	public final static String PARKING_GARAGES_FILE_NAME = "parking_garages";
	/**
	 * Receives the raw response body while it is parsed. It is renamed onto the cache only when
	 * parsing yields a result, so a body that fails to parse leaves the cache as it was.
	 */
	public final static String PARKING_GARAGES_TEMP_NAME = "parking_garages_temp";
	private Context mContext;
	private final ModelHandler mCallback;
	/**
	 * When true, no ETag is sent and the saved one is not compared, so the body is always parsed.
	 */
	private final boolean mIgnoreEtag;

	public RefreshGaragesTask(Context ctx, ModelHandler modelHandler, boolean ignoreEtag) {
		mContext = ctx;
		mCallback = modelHandler;
		mIgnoreEtag = ignoreEtag;
	}

	public void run() {
		try {
			String oldEtag = getSavedEtag();
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodGet();
			request.setUrlPath(R.string.parking__json_garages_web_url);
			if (!mIgnoreEtag) {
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

			// The error ranges are tested first, so a 4xx or 5xx reply is reported even if its
			// ETag equals the saved one. A 304 is not in either range and reaches the next branch.
			if (status_code >= 500 && status_code < 600) {
				IOUtils.closeQuietly(instream);
				if (mCallback != null) {
					mCallback.sendMessage(mCallback.obtainMessage(
							ModelHandler.WHAT__REFRESH_ERROR,
							ModelHandler.ERROR__SERVER_ERROR,
							ModelHandler.REFRESHED__PARKING_GARAGES));
				}
			} else if (status_code >= 400 && status_code < 500) {
				IOUtils.closeQuietly(instream);
				if (mCallback != null) {
					mCallback.sendMessage(mCallback.obtainMessage(
							ModelHandler.WHAT__REFRESH_ERROR,
							ModelHandler.ERROR__CLIENT_ERROR,
							ModelHandler.REFRESHED__PARKING_GARAGES));
				}
			}
			else if (status_code == 304 || (!mIgnoreEtag && oldEtag != null && oldEtag.equals(newEtag))) {
				IOUtils.closeQuietly(instream);
				// cached file is missing or corrupt: invalidate the etag and fetch again
				if (!restoreFromFileAndSendMessages()) {
					saveEtag("==X==");
					// Runs again on the same thread; unless ignoreEtag is set, the repeated
					// request sends the replaced ETag.
					run();
				}
			} else {
				if (instream != null) {
					if (parseFromInstreamAndSendMessages(instream)) {
						// The ETag is kept only when the body parsed; after a failed parse the old
						// ETag stays, so a later run can still get a 304 and replay the cache.
						saveEtag(newEtag);
					}
				} else if (mCallback != null) {
					// no body (e.g. no connection): report it, so the load ends
					mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__PARKING_GARAGES));
				}
			}
		}
		catch (Exception ex) {
			// Any exception, including one from a null response, ends as a single ERROR__UNKNOWN
			// message.
			Log.e(this,ex);
			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__PARKING_GARAGES));
			}
		}
	}

	/**
	 * Returns true only when the body parsed, and the caller then saves the new ETag. It sends the
	 * parsed messages itself, or on failure falls back to the cached file.
	 */
	private boolean parseFromInstreamAndSendMessages(InputStream instream) {
		FileOutputStream fos = null;
		try {
			fos = mContext.openFileOutput(PARKING_GARAGES_TEMP_NAME, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			Log.w(this, e);
		}
		// The final true makes closing the tee also close the temp file stream, so the one close
		// below ends both the response and the copy.
		TeeInputStream teeInStream = new TeeInputStream(instream, fos, true);
		Reader reader = new InputStreamReader(teeInStream); 
		Gson gson = new Gson();
		ParkingGaragesJsonResponse jsonResponse = null;
		try {
			Log.v(this, "start gson read/parse from http response");
			// Gson pulls the body through the tee, so the temp file receives exactly the bytes
			// Gson read.
			jsonResponse = gson.fromJson(reader, ParkingGaragesJsonResponse.class);
			Log.v(this, "finished gson read/parse");
		} catch (Exception e) {
			Log.e(this,"Exception parsing server response:");
			Log.e(this,e);
		}
		try {
			teeInStream.close();
		} catch (IOException e) {}

		boolean result;
		if (jsonResponse == null) {
			// Sends a generic error only when nothing could be shown: the restore failed and the
			// cache file does not exist. If the file exists but is corrupt, the restore has
			// already sent ERROR__RESTORE_FROM_FILE_FAILED, so no second error is sent.
			if (!restoreFromFileAndSendMessages() && !mContext.getFileStreamPath(PARKING_GARAGES_FILE_NAME).exists() && mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__PARKING_GARAGES));
			}
			result = false;
		} else {
			sendJsonResponseMessages(jsonResponse);
			// The rename runs after the messages are sent, so the cache then holds the reply that
			// was just delivered.
			mContext.getFileStreamPath(PARKING_GARAGES_TEMP_NAME).renameTo(mContext.getFileStreamPath(PARKING_GARAGES_FILE_NAME));
			result = true;
		}
		return result;
	}

	/**
	 * Returns false with no message when the cache file cannot be opened. Returns false and sends
	 * ERROR__RESTORE_FROM_FILE_FAILED when the file opens but parses to nothing. The caller above
	 * relies on this split to avoid sending two errors.
	 */
	private boolean restoreFromFileAndSendMessages() {
		boolean result = false;
		InputStream instream;
		try {
			instream = mContext.openFileInput(PARKING_GARAGES_FILE_NAME);
		} catch (Exception e) {
			Log.w(this, "could not restore Garages from file");
			Log.w(this, e);
			return result;
		}
		Reader reader = new InputStreamReader(instream); 
		Gson gson = new Gson();
		ParkingGaragesJsonResponse jsonResponse = null;
		try {
			Log.v(this, "start gson read/parse from file");
			jsonResponse = gson.fromJson(reader, ParkingGaragesJsonResponse.class);
		} catch (Exception e) {
			Log.w(this, "exception parsing saved json file content:");
			Log.w(this, e);
		}
		try {
			reader.close();
		} catch (IOException e) {}
		if (jsonResponse == null) {
			Log.w(this, "no data or data corrupt in saved json file");

			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(
						ModelHandler.WHAT__REFRESH_ERROR,
						ModelHandler.ERROR__RESTORE_FROM_FILE_FAILED,
						ModelHandler.REFRESHED__PARKING_GARAGES, null));
			}
		} else {
			sendJsonResponseMessages(jsonResponse);
			result = true;
		}
		return result;
	}

	/**
	 * Sends two messages in this order, types then garages. A missing list is sent as a null obj
	 * rather than skipped, so each call produces both messages.
	 */
	private void sendJsonResponseMessages(ParkingGaragesJsonResponse jsonResponse) {
		if (jsonResponse.parking_site_types == null) {
			Log.v(this, "no garage types");
			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(
						ModelHandler.WHAT__REFRESHED,
						ModelHandler.REFRESHED__PARKING_GARAGE_TYPES,
						0, null));
			}
		} else {
			Log.v(this, "garage types from json: " + jsonResponse.parking_site_types.size());
			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(
						ModelHandler.WHAT__REFRESHED,
						ModelHandler.REFRESHED__PARKING_GARAGE_TYPES,
						0, jsonResponse.parking_site_types));
			}
		}
		if (jsonResponse.parking_sites != null) {
			Log.v(this, "garages from json: " + jsonResponse.parking_sites.size());
			List<Garage> garageList = new ArrayList<Garage>(jsonResponse.parking_sites.size());
			for (JsonGarages jg : jsonResponse.parking_sites) {
				// Null entries in the JSON array are dropped, so the list can be shorter than
				// parking_sites.
				if (jg != null) {
					garageList.add(new Garage(jg));
				}
			}
			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(
						ModelHandler.WHAT__REFRESHED,
						ModelHandler.REFRESHED__PARKING_GARAGES,
						0, garageList));
			}
		} else {
			Log.v(this, "no garages");
			if (mCallback != null) {
				mCallback.sendMessage(mCallback.obtainMessage(
						ModelHandler.WHAT__REFRESHED,
						ModelHandler.REFRESHED__PARKING_GARAGES,
						0, null));
			}
		}
	}


	private void saveEtag(String etag) {
		// Uses the shared parking preferences file; the garages key keeps this ETag apart from the
		// ones other parking tasks store there.
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.parking__pref_key_garages_etag), etag);
		edit.commit();
	}

	private String getSavedEtag() {
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		// Returns the empty string when no ETag is saved.
		return pref.getString(mContext.getString(R.string.parking__pref_key_garages_etag), "");
	}

}
