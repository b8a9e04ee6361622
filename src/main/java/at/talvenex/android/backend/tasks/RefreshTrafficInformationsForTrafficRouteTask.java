/*
 * Sends a stored route to the backend as a JSON multipart upload on a background thread and relays
 * what the backend returns to the ModelHandler. doInBackground builds the request and runs it
 * through TalvenexHttpBackend. It then streams the reply into a Jackson lexer that
 * TrafficEventsForRouteParser walks. For every id the parser reports, the anonymous handler posts
 * a NEW_ROUTE_TI message. After the work is done, exactly one closing message follows:
 * WHAT__REFRESHED or WHAT__REFRESH_ERROR.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.AsyncTask;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.container.R;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.DataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.model.TrafficRouteImpl;
import at.talvenex.android.traffic.parser.TIForRouteParserHandler;
import at.talvenex.android.traffic.parser.TrafficEventsForRouteParser;
import at.talvenex.android.util.Log;

import java.io.InputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.codehaus.jackson.JsonParser;

public class RefreshTrafficInformationsForTrafficRouteTask extends AsyncTask<Void, Void, Void> implements CancelableRequest {
	private final Context mContext;
	private final ModelHandler mCallback;
	private final byte[] mRouteStream;
	
	public RefreshTrafficInformationsForTrafficRouteTask(Context context, byte[] routeStream, ModelHandler callback){
		mContext = context;
		mRouteStream = routeStream;
		mCallback = callback;
	}
	
	@Override
	public boolean cancel() {
		// Passes true so that a thread blocked in the HTTP call or in parsing is interrupted.
		// AsyncTask returns false if the task has already finished.
		return super.cancel(true);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Starts true and is ANDed with the parser's verdict. Any exception forces it to false, so
		// a parse that returns false also ends in the error message.
		boolean result = true;

		try {
			Log.v(this, "start doInBackground");
			
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodMultiPart();
			request.setUrlPath(R.string.traffic__request_ti_for_route_url_path);
			
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The route bytes are sent unchanged as a single part named google_route.
			mpEntity.addPart("google_route", new ByteArrayBody(mRouteStream, "application/json"));
			request.setMultiPartEntity(mpEntity);
		
			Log.v(this, "start execute");
			HttpBackendResponse response = TalvenexHttpBackend.instance(mContext).execute(request);
			
			final InputStream instream = response.getInputStream();
			final JsonParser jacksonLexer = DataManager.sJacksonFactory.createJsonParser(instream);
			try {
			 
			TIForRouteParserHandler handler = new TIForRouteParserHandler() {
				@Override
				public void new_id(String id) {
					// Each id becomes the obj of its own NEW_ROUTE_TI message, so the receiver
					// sees all ids before the final refresh message.
					mCallback.sendMessage(mCallback.obtainMessage(TrafficRouteImpl.TalvenexRefreshedHandler.NEW_ROUTE_TI, id));	
				}
			};
			
			TrafficEventsForRouteParser parser = new TrafficEventsForRouteParser(jacksonLexer, mContext, handler);
			Log.v(this, "start parsing");
			result &= parser.parse();
			Log.v(this, "finished parsing");
			} finally {
				jacksonLexer.close();
			}
						
		} catch (Exception e) {
			Log.e(this, e);
			result = false;
		} finally {
			
			// Runs after success and after any exception alike, so exactly one outcome message is
			// sent whenever a callback exists.
			if(result && mCallback != null){
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED));
			}
			else{
				if(mCallback != null){
					mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR));
				}
			}
		}
        
		return null;
	}
}
