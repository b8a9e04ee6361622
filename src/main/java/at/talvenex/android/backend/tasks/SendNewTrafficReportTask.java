/*
 * Uploads a traffic report as a multipart form on a background thread and tells a ModelHandler
 * whether the server accepted it. doInBackground optionally attaches an image file, resolving
 * content URIs through getPath's MediaStore lookup and other URIs through their path. It then adds
 * text parts, and which ones depends on the report's workflow, "single" or "vector", and on which
 * optional values are set. The reply body is read into a buffer, and the finally block compares
 * that buffer with the exact OK JSON. Any other body, including an empty one after a failure or
 * exception, yields the generic error message.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.container.R;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.trafficreport.model.TrafficReport;
import at.talvenex.android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class SendNewTrafficReportTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Receives the outcome messages; the finally block only sends when it is non-null.
	 */
	private final ModelHandler callback;
	// Context is needed to get system resources
	private final Context mContext;

	/**
	 * Supplies every value sent; the task only reads it.
	 */
	private TrafficReport mUserReport = null;

	public SendNewTrafficReportTask(final Context context, final TrafficReport userReport,
			final ModelHandler callback) {
		mContext = context;
		this.callback = callback;
		mUserReport = userReport;
	}

	@Override
	protected Void doInBackground(Void... params) {

		InputStream instream;
		// Collects the reply body. It stays empty when there is no stream or an exception occurs,
		// and the finally block then reports an error.
		final StringBuffer strB = new StringBuffer();

		try {

			final HttpBackendRequest backendRequest = new HttpBackendRequest(mContext);
			// Multipart requests need their entity attached with setMultiPartEntity before execute
			// is called.
			backendRequest.setMethodMultiPart();
			backendRequest.setUrlPath(R.string.trafficreport__send_report_url);

			final MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			final Uri imgUri = mUserReport.getImageUri();

			// check if report data contains image path
			if (imgUri != null) {
				String photoPath = null;

				// check if the selected image is a content URI
				if (imgUri.getScheme().equalsIgnoreCase("content")) {
					photoPath = this.getPath(mUserReport.getImageUri());
				} else {
					// if it's not, assume it's a file (photo) Uri
					photoPath = mUserReport.getImageUri().getPath();
				}
				final FileBody bin = new FileBody(new File(photoPath));
				mpEntity.addPart("image", bin);
			}

			// get location values
			final double lat = mUserReport.getLat();
			final double lng = mUserReport.getLon();

			// This inner try covers only the StringBody parts, whose constructor declares
			// UnsupportedEncodingException.
			try {
				// email, lat & long sent for all requests
				mpEntity.addPart("email", new StringBody(mUserReport.getEmail(), Charset
						.forName("UTF-8")));
				mpEntity.addPart("lat", new StringBody(String.valueOf(lat), Charset.forName("UTF-8")));
				mpEntity.addPart("long", new StringBody(String.valueOf(lng), Charset.forName("UTF-8")));
				// "single" adds only the variant part, and "vector" adds it with the extra
				// positions. Any other workflow adds no variant, and a null workflow throws here,
				// which the outer catch logs.
				if (mUserReport.getWorkflow().equals("single")) {
					mpEntity.addPart("variant", new StringBody("single", Charset.forName("UTF-8")));
				}

				else if (mUserReport.getWorkflow().equals("vector")) {
					mpEntity.addPart("variant", new StringBody("vector", Charset.forName("UTF-8")));
					// second and third positions only if both coordinates are set
					if (mUserReport.getLat2() != null && mUserReport.getLon2() != null) {
						mpEntity.addPart("lat2", new StringBody(String
								.valueOf(mUserReport.getLat2()), Charset.forName("UTF-8")));
						mpEntity.addPart("long2", new StringBody(String.valueOf(mUserReport
								.getLon2()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getLat3() != null && mUserReport.getLon3() != null) {
						mpEntity.addPart("lat3", new StringBody(String
								.valueOf(mUserReport.getLat3()), Charset.forName("UTF-8")));
						mpEntity.addPart("long3", new StringBody(String.valueOf(mUserReport
								.getLon3()), Charset.forName("UTF-8")));
					}
					// vector workflow may contain additional information;
					// if not null then send!
					if (mUserReport.getDirection2() != null) {
						mpEntity.addPart("direction2", new StringBody(String.valueOf(mUserReport
								.getDirection2()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getDirection3() != null) {
						mpEntity.addPart("direction3", new StringBody(String.valueOf(mUserReport
								.getDirection3()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getAccuracy2() != null) {
						mpEntity.addPart("accuracy2", new StringBody(String.valueOf(mUserReport
								.getAccuracy2()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getAccuracy3() != null) {
						mpEntity.addPart("accuracy3", new StringBody(String.valueOf(mUserReport
								.getAccuracy3()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getVelocity2() != null) {
						mpEntity.addPart("velocity2", new StringBody(String.valueOf(mUserReport
								.getVelocity2()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getVelocity3() != null) {
						mpEntity.addPart("velocity3", new StringBody(String.valueOf(mUserReport
								.getVelocity3()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getTimestamp2() != null) {
						mpEntity.addPart("timestamp2", new StringBody(String.valueOf(mUserReport
								.getTimestamp2()), Charset.forName("UTF-8")));
					}
					if (mUserReport.getTimestamp3() != null) {
						mpEntity.addPart("timestamp3", new StringBody(String.valueOf(mUserReport
								.getTimestamp3()), Charset.forName("UTF-8")));
					}
				}

				// type sent for all requests, description only if set
				if (mUserReport.getDescription() != null) {
					mpEntity.addPart("description", new StringBody(mUserReport.getDescription(),
							Charset.forName("UTF-8")));
				}
				// The type id is always sent, whether or not a description was added.
				mpEntity.addPart("type", new StringBody(String.valueOf(mUserReport.getTypeId()),
						Charset.forName("UTF-8")));

				// velocity, accuracy & direction only if set; timestamp always
				if (mUserReport.getVelocity() != null) {
					mpEntity.addPart("velocity", new StringBody(String.valueOf(mUserReport
							.getVelocity()), Charset.forName("UTF-8")));
				}
				if (mUserReport.getAccuracy() != null) {
					mpEntity.addPart("accuracy", new StringBody(String.valueOf(mUserReport
							.getAccuracy()), Charset.forName("UTF-8")));
				}
				if (mUserReport.getDirection() != null) {
					mpEntity.addPart("direction", new StringBody(String.valueOf(mUserReport
							.getDirection()), Charset.forName("UTF-8")));
				}

				// The timestamp is a primitive long, so it is always present and always sent.
				final long time = mUserReport.getTimestamp();
				mpEntity.addPart("timestamp", new StringBody(String.valueOf(time), Charset
						.forName("UTF-8")));
				Log.v(this, "description: " + mUserReport.getDescription() + ", type: "
						+ mUserReport.getTypeId());
			} catch (final UnsupportedEncodingException e) {
				// Sends a bare error message and returns. The finally block still runs with an
				// empty buffer, so it also sends its generic error message.
				callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR));
				Log.e(this, e);
				return null;
			}
			backendRequest.setMultiPartEntity(mpEntity);

			final TalvenexHttpBackend backend = TalvenexHttpBackend.instance(mContext);
			final HttpBackendResponse backendResponse = backend.execute(backendRequest);

			instream = backendResponse.getInputStream();
			if (instream != null) {
				// The reply is read in 8192-byte chunks, and each chunk is decoded with the
				// platform default charset.
				final byte[] buf = new byte[8192];
				try {
					int len;
					while (true) {
						len = instream.read(buf);
						// read returns -1 only at end of stream.
						if (-1 == len)
							break;
						strB.append(new String(buf, 0, len));
					}
					Log.v(this, strB.toString());
				} catch (final IOException e) {
					Log.e(this, e);
				} finally {
					try {
						instream.close();
					} catch (final IOException e) {
						Log.e(this, e);
					}
				}
			}
		} catch (final Exception e) {
			Log.e(this, e);
		} finally {
			// success needs an OK response from the server
			if (strB.toString().equals("{\"status\":\"ok\"}") && callback != null) {
				// The match is exact, so a reply with extra whitespace or added fields counts as
				// failure. Success carries the send-report code as arg1.
				callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED_SENDREPORT, 0));
			} else {
				if (callback != null) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED_SENDREPORT));
				}
			}
		}

		return null;
	}

	/**
	 * Looks up the MediaStore DATA column for the URI and returns the first row's value, or null
	 * when the query returns no cursor. An empty cursor makes getString throw, and that exception
	 * reaches doInBackground's outer catch. The cursor is closed on both paths.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			} finally {
				cursor.close();
			}
		} else
			return null;
	}

}
