/*
 * Refreshes the short-term parking zones and sends them to a ModelHandler as one flat list of
 * ParkingZone objects. The GET request carries the saved ETag unless ignoreEtag is set. A 304 or
 * an unchanged ETag parses the zones from the cached file instead. A non-200 reply becomes an
 * error message classed by status range. A 200 reply is copied straight into the cache file while
 * Gson parses it. Each JSON zone group adds its inner zones list to the result, and the new ETag
 * is saved only after a 200 reply has parsed and been flattened.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.Message;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.parking.model.JsonParkingZonesResponse;
import at.talvenex.android.parking.model.ParkingPolygon;
import at.talvenex.android.parking.model.ParkingPolygonDeserializer;
import at.talvenex.android.parking.model.ParkingZone;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.TeeInputStream;

import pepper.android.content.SharedPreferences;

public class RefreshParkingZones implements Runnable {
	/**
	 * Cache of the last 200 reply body, written while that body is parsed.
	 */
	public final static String PARKING_ZONES_FILE_NAME = "parking_zones";
	private Context mContext;
	private final ModelHandler mCallback;
	private final boolean mIgnoreEtag;

	public RefreshParkingZones(Context ctx, ModelHandler callback, boolean ignoreEtag) {
		mContext = ctx;
		mCallback = callback;
		mIgnoreEtag = ignoreEtag;
	}

	@Override
	public void run() {
		try {
			// Stays null when ignoreEtag is set, which turns off the ETag match test below.
			String oldEtag = null;
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodGet();
			request.setUrlPath(R.string.parking__json_short_term_web_url);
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

			// An empty saved ETag never matches. For example, a saved "x1" and a reply tagged "x1"
			// read the cache even with a 200 status.
			if (status_code == 304 || (oldEtag != null && oldEtag.length() > 0 && oldEtag.equals(newEtag))) {

				IOUtils.closeQuietly(instream);
				// A missing cache file throws here, and the catch turns it into ERROR__UNKNOWN
				// with the exception as obj.
				instream = mContext.openFileInput(PARKING_ZONES_FILE_NAME);
				JsonParkingZonesResponse jsonResponse;
				try {
					jsonResponse = parse(instream);
				} finally {
					instream.close();
				}
				if (jsonResponse == null) {
					Log.w(this, "no data in json response");
					throw new Exception("no data in json");
				}

				// Flattening: each JSON group adds all of its zones, so two groups of 3 and 4
				// zones give a list of 7.
				List<ParkingZone> allZones = new ArrayList<ParkingZone>();
				for (JsonParkingZonesResponse.JsonParkingZone zone : jsonResponse.parking_zones) {
					allZones.addAll(zone.zones);
				}

				Log.d(this, "Got " + allZones.size() + " Parking Zones from saved file");
				if (mCallback != null) {
					Message msg = mCallback.obtainMessage();
					msg.what = ModelHandler.WHAT__REFRESHED;
					msg.arg1 = ModelHandler.REFRESHED__PARKING_ZONES;
					msg.obj = allZones;
					mCallback.sendMessage(msg);
				}
				return;
			}

			if (status_code != 200 || instream == null) {
				IOUtils.closeQuietly(instream);
				if (mCallback != null) {
					Message msg = mCallback.obtainMessage();
					msg.what = ModelHandler.WHAT__REFRESH_ERROR;
					// In error messages arg1 holds the error kind and arg2 the data kind, the
					// reverse of success messages, where arg1 names the data kind.
					msg.arg2 = ModelHandler.REFRESHED__PARKING_ZONES;
					if (status_code >= 500 && status_code < 600) {
						msg.arg1 = ModelHandler.ERROR__SERVER_ERROR;
						// The status code is sent as obj for 4xx and 5xx replies; other codes, and
						// a 200 with no body, send no obj.
						msg.obj = Integer.valueOf(status_code);
					} else if (status_code >= 400 && status_code < 500) {
						msg.arg1 = ModelHandler.ERROR__CLIENT_ERROR;
						msg.obj = Integer.valueOf(status_code);
					} else {
						msg.arg1 = ModelHandler.ERROR__UNKNOWN;
					}
					mCallback.sendMessage(msg);
				}
				return;
			}

			// The cache file is opened for writing before parsing starts, so its old contents are
			// replaced by the new body even if that body then fails to parse.
			FileOutputStream fos = mContext.openFileOutput(PARKING_ZONES_FILE_NAME, Context.MODE_PRIVATE);
			TeeInputStream teeInStream = new TeeInputStream(instream, fos, true);

			JsonParkingZonesResponse jsonResponse;
			try {
				jsonResponse = parse(teeInStream);
			} finally {
				// Closing the tee also closes the file stream, because of the true flag above.
				teeInStream.close();
			}
			if (jsonResponse == null) {
				Log.w(this, "no data in json response");
				throw new Exception("no data in json");
			}

			List<ParkingZone> allZones = new ArrayList<ParkingZone>();
			for (JsonParkingZonesResponse.JsonParkingZone zone : jsonResponse.parking_zones) {
				allZones.addAll(zone.zones);
			}

			// The ETag is stored only after flattening, so any failure before this line keeps the
			// old ETag.
			saveEtag(newEtag);

			Log.d(this, "Got " + allZones.size() + " Parking Zones");
			if (mCallback != null) {
				Message msg = mCallback.obtainMessage();
				msg.what = ModelHandler.WHAT__REFRESHED;
				msg.arg1 = ModelHandler.REFRESHED__PARKING_ZONES;
				msg.obj = allZones;
				mCallback.sendMessage(msg);
			}

		} catch (Exception ex) {
			if (mCallback != null) {
				Message msg = mCallback.obtainMessage();
				msg.what = ModelHandler.WHAT__REFRESH_ERROR;
				msg.arg1 = ModelHandler.ERROR__UNKNOWN;
				msg.arg2 = ModelHandler.REFRESHED__PARKING_ZONES;
				// Unlike the status errors, this message carries the exception itself as obj.
				msg.obj = ex;
				mCallback.sendMessage(msg);
			}
			Log.e(this,ex);
		}
	}

	private void saveEtag(String etag) {
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.parking__pref_key_short_term_etag), etag);
		edit.commit();
	}

	private String getSavedEtag() {
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		return pref.getString(mContext.getString(R.string.parking__pref_key_short_term_etag), "");
	}

	/**
	 * Registers the custom deserializer for ParkingPolygon fields, then reads the whole stream.
	 * Both callers turn a null result into an exception.
	 */
	private JsonParkingZonesResponse parse(InputStream instream) {
		Reader reader = new InputStreamReader(instream); 
		GsonBuilder gsonB = new GsonBuilder();
		gsonB.registerTypeAdapter(ParkingPolygon.class, new ParkingPolygonDeserializer());
		Gson gson = gsonB.create();
		Log.v(this, "start gson read/parse");
		JsonParkingZonesResponse jsonResponse = gson.fromJson(reader, JsonParkingZonesResponse.class);
		Log.v(this, "finished gson read/parse");
		return jsonResponse;
	}
}
