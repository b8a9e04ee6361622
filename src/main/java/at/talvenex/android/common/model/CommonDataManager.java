/*
 * Serves this package's model requests off the UI thread, each through its own AsyncTask that
 * reports back by posting a Message to the caller's ModelHandler. Text prefix lookups query three
 * local SQLite tables, free-text searches call a geocoding web service and parse its JSON, and
 * address lookups use the platform Geocoder. A delivery uses WHAT__DATA_DELIVERY with the delivery
 * type in arg1, and an error uses WHAT__DATA_ERROR with the error code in arg1 and the delivery
 * type in arg2. Address-by-string forward-geocodes first, then hands the point to the
 * reverse-geocoding task, which sends the only message on success.
 */
package at.talvenex.android.common.model;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Message;

import at.talvenex.android.container.R;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.DataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

import pepper.android.map.MapRegion;

public class CommonDataManager extends DataManager {

	// ===========================================================
	// Fields
	// ===========================================================

	private static CommonDataManager		mInstance		= null;
	/**
	 * Guards creation of the single shared instance so concurrent first calls build only one
	 * manager.
	 */
	private static final Object				mInstance_lock	= new Object();

	/**
	 * Holds the application context rather than the caller's, so the long-lived singleton keeps no
	 * Activity alive.
	 */
	private final Context					mContext;

	// ===========================================================
	// Constructors
	// ===========================================================

	public static CommonDataManager instance(Context context) {
		// Only the first caller's context is used; contexts passed on later calls are ignored once
		// the instance exists.
		synchronized (mInstance_lock) {
			if (mInstance == null) {
				mInstance = new CommonDataManager(context);
			}
			return mInstance;
		}
	}

	protected CommonDataManager(Context ctx) {
		super(ctx);
		// The super constructor runs first and may call construct_sqlite_open_helper, so that hook
		// must not depend on mContext.
		mContext = ctx.getApplicationContext();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected SQLiteOpenHelper construct_sqlite_open_helper(Context context) {
		// Supplies the helper used as mSQLiteOpenHelper by the prefix lookup task.
		return new CommonSQLiteOpenHelper(context, null);
	}

	@Override
	protected DataManager construct_parent_datamanager(Context context) {
		// This manager declares no parent DataManager.
		return null;
	}

	@Override
	public CancelableRequest requestTextByPrefix(String prefix, ModelHandler callback) {
		Log.d(this, "CommonDataManager: requestTextByPrefix");
		// The returned task doubles as the CancelableRequest, so the caller can stop it mid-query.
		final Task__requestTextByPrefix task = new Task__requestTextByPrefix(prefix, callback);
		task.execute();
		return task;
	}

	@Override
	public CancelableRequest requestSearchResultByString(String string, ModelHandler callback) {
		final Task__requestSearchResultByString task = new Task__requestSearchResultByString(string, callback);
		task.execute();
		return task;
	}

	@Override
	public void requestAddressByGeoPoint(GeoPoint location, ModelHandler callback) {
		// Returns nothing, so this request cannot be cancelled by the caller.
		new Task__requestAddressByGeoPoint(mContext, location, callback).execute();
	}

	@Override
	public void requestAddressByString(String address, ModelHandler callback) {
		
		// Passes the application context, since the task creates its own Geocoder.
		new Task__requestAddressByString(mContext, address, callback).execute();
	}

	// ===========================================================
	// Inner classes
	// ===========================================================

	private class Task__requestTextByPrefix extends AsyncTask<Void, Void, Void> implements CancelableRequest {
		private final String			prefix;
		private final ModelHandler	callback;

		public Task__requestTextByPrefix(String prefix, ModelHandler callback) {
			// Strips non-printable characters and single quotes so the prefix can sit inside the
			// quoted LIKE literals below; for example "Sa'l\n" becomes "Sal".
			this.prefix = prefix.replaceAll("\\P{Print}", "").replaceAll("'", "");
			this.callback = callback;
		}

		@Override
		protected Void doInBackground(Void... params) {
			SQLiteCursor strings = null;
			try {
				SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
				// UNION merges matches from the postal code, city and state tables into one column
				// and drops duplicates, and the final ORDER BY sorts the merged list.
				strings = (SQLiteCursor) db.rawQuery("SELECT postal_code as txt FROM `" + TextImpl.TABLE_PLZ
						+ "` WHERE postal_code LIKE '" + prefix + "%'"
						+ " UNION SELECT city as txt FROM `" + TextImpl.TABLE_CITIES
						+ "` WHERE city LIKE '" + prefix + "%'"
						+ " UNION SELECT state as txt FROM `" + TextImpl.TABLE_STATES
						+ "` WHERE state LIKE '" + prefix + "%'"
						+ " ORDER BY txt ASC",
						null);

				final List<TextModel> result = new ArrayList<TextModel>();
				TextImpl txt;
				while (strings.moveToNext()) {
					txt = new TextImpl(mContext);
					txt.setText(strings.getString(0));
					result.add(txt);

					// Checked after each row so a cancel stops reading early instead of building
					// the whole list.
					if (this.isCancelled()) {
						break;
					}
				}

				// A cancelled task sends WHAT__DATA_CANCELLED and drops any rows already read
				// rather than delivering a partial list.
				if (!this.isCancelled()) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_TEXT, 0, result));
				} else {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_CANCELLED, 0, 0, null));
				}
			} catch (Exception e) {
				Log.e(this, e);
				// The caught exception travels in obj so the handler can inspect the cause.
				callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_TEXT, e));
			} finally {
				if (strings != null) {
					// Closed in finally so the cursor is released on success, cancel and error
					// alike.
					strings.close();
				}
			}
			return null;
		}

		@Override
		public boolean cancel() {
			// Passes true so a running background thread may be interrupted.
			return this.cancel(true);
		}
	}

	private class Task__requestSearchResultByString extends AsyncTask<Void, Void, Void> implements
			CancelableRequest {
		/**
		 * A MappingJsonFactory is needed so readValueAsTree can build a JsonNode tree.
		 */
		private final JsonFactory jacksonFactory = new MappingJsonFactory();
		private final String mString;
		private final ModelHandler mCallback;

		public Task__requestSearchResultByString(String string, ModelHandler callback) {
			mString = string;
			mCallback = callback;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.v(this, "doInBackground()");
			final HttpClient httpClient = new DefaultHttpClient();
			InputStream is = null;
			try {
				final SearchResultImpl result = new SearchResultImpl(mContext);
				result.setOriginalSearch(mString);
				// The annotated form records the country bias that the request adds through
				// region=AT.
				result.setAnnotatedSearch(mString + ", AT");
				// The search text is URL-encoded as UTF-8, so "Graz Hbf" is sent as "Graz+Hbf".
				final HttpGet req = new HttpGet(mContext.getText(R.string.common__google_geocode_url).toString()
						+ "?region=AT&language=de&sensor=true&address=" + URLEncoder.encode(mString, "UTF-8"));
				final HttpResponse res = httpClient.execute(req);
				is = res.getEntity().getContent();

				// Read the JSON response
				final JsonParser parser = jacksonFactory.createJsonParser(is);
				final JsonNode rootNode = parser.readValueAsTree();

				// Only the first entry of the results array is used.
				final String formatted_address = rootNode.path("results").path(0).path("formatted_address").getValueAsText();
				result.setResultSearch(formatted_address);

				final JsonNode viewportNode = rootNode.path("results").path(0).path("geometry").path("viewport");
				// The first GeoPoint pairs the northeast latitude with the southwest longitude
				// (the north-west corner) and the second pairs the southwest latitude with the
				// northeast longitude (the south-east corner); degrees are scaled to microdegrees,
				// so 48.3 becomes 48300000.
				final MapRegion map_region = new MapRegion(
						new GeoPoint(
								(int) (1E6 * viewportNode.path("northeast").path("lat").getValueAsDouble()),
								(int) (1E6 * viewportNode.path("southwest").path("lng").getValueAsDouble())),
						new GeoPoint(
								(int) (1E6 * viewportNode.path("southwest").path("lat").getValueAsDouble()),
								(int) (1E6 * viewportNode.path("northeast").path("lng").getValueAsDouble())));
				result.setResultRegion(map_region);

				parser.close();

				// A result counts as found only with a non-empty address and a region with
				// non-zero span in both directions; otherwise NOT_FOUND is sent with the partly
				// filled result in obj.
				if (formatted_address != null && formatted_address.length() != 0 &&
						map_region.latitudeE6_span != 0 &&
						map_region.longitudeE6_span != 0) {
					mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_SEARCHRESULT, 0, result));
				} else {
					mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__NOT_FOUND, ModelHandler.DATA_DELIVERY_SEARCHRESULT, result));
				}

			} catch (Exception e) {
				Log.e(this, e);
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_SEARCHRESULT, e));
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Log.w(this, e);
					}
				}
				// Each task creates its own client, so shutting its connection manager down here
				// releases it after every request.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		public boolean cancel() {
			// Always reports false and does not stop the task, so a started search still posts its
			// message.
			return false;
		}
	}

	private class Task__requestAddressByString extends AsyncTask<Void, Void, Void> {

		private String mAddress;
		private ModelHandler mCallback;
		private Context mContext;

		public Task__requestAddressByString(Context ctx, String address, ModelHandler callback) {
			mAddress = address;
			mCallback = callback;
			mContext = ctx;
		}

		@Override
		protected Void doInBackground(final Void... params) {
			final Geocoder coder = new Geocoder(mContext);
			Message msg = null;

			try {
				// Asks for at most one match, since only the first address's coordinates are used.
				final List<Address> result = coder.getFromLocationName(mAddress, 1);

				if (result.size() > 0) {
					Log.v(this, "Location is: " + result.get(0).getLatitude() + ", " + result.get(0).getLongitude());

					final int lat = (int) (result.get(0).getLatitude() * 1E6);
					final int lon = (int) (result.get(0).getLongitude() * 1E6);

					// On a match no message is sent here; the reverse-geocoding task sends the
					// delivery or error for this request.
					new Task__requestAddressByGeoPoint(
							mContext, new GeoPoint(lat, lon), mCallback).execute();
					// no message sending at this point
					return null;
				}

				// No match builds a NOT_FOUND error for the finally block to send.
				msg = Message.obtain();
				msg.what = ModelHandler.WHAT__DATA_ERROR;
				msg.arg1 = ModelHandler.ERROR__NOT_FOUND;
				msg.arg2 = ModelHandler.DATA_DELIVERY_ADDRESS;

			} catch (final IOException e) {
				Log.w(this, e);
				// An IOException becomes an ERROR__UNKNOWN message without the exception attached.
				msg = mCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ADDRESS);
			} finally {
				// msg is null only on the match path, so this sends exactly one message for each
				// no-match or IOException outcome.
				if (mCallback != null && msg != null) {
					Log.v(this, "sendMessage: " + msg);
					mCallback.sendMessage(msg);
				}
			}

			return null;
		}
	}

	private class Task__requestAddressByGeoPoint extends AsyncTask<Void, Void, Void> {

		private final GeoPoint mLocation;
		private final ModelHandler mCallback;
		private final Geocoder mGeocoder;
		private final Context mContext;

		public Task__requestAddressByGeoPoint(Context context, GeoPoint location, ModelHandler callback) {
			mContext = context;
			mLocation = location;
			mCallback = callback;
			// The Geocoder is created up front in the constructor and reused by doInBackground.
			mGeocoder = new Geocoder(mContext);
		}

		@Override
		protected Void doInBackground(final Void... params) {
			// Microdegrees are divided back into degrees below, so 48208176 becomes 48.208176.
			final double latE6 = mLocation.getLatitudeE6();
			final double lngE6 = mLocation.getLongitudeE6();

			Message msg = null;
			if (mCallback != null) {
				// An ERROR__UNKNOWN message is prepared first so any outcome without a match still
				// reports an error.
				msg = mCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ADDRESS, null);
			}

			try {
				// Up to ten addresses may come back, but only the first is delivered.
				final List<Address> result = mGeocoder.getFromLocation(latE6 / 1e6, lngE6 / 1e6, 10);

				if (result != null && !result.isEmpty()) {
					final Address address = result.get(0);
					msg = mCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ADDRESS, 0, address);
				}
			} catch (final IOException e) {
				Log.w(this, e);
				if (msg != null) {
					// On an IOException the prepared error message carries the exception in obj.
					msg.obj = e;
				}
			}
			// Skipped when there is no callback, so a task without a handler runs silently.
			if (mCallback != null && msg != null) {
				Log.v(this, "sendMessage: " + msg);
				mCallback.sendMessage(msg);
			}
			return null;
		}
	}
}
