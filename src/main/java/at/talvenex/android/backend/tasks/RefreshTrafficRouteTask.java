/*
 * Asks GoogleHttpBackend for directions between the route's origin and destination and fills the
 * TrafficRouteImpl from the answer. doInBackground buffers the whole reply into mResponse before
 * parsing it with Jackson, so the same bytes can be posted unchanged with DELIVERY_BYTE_ARRAY once
 * the status is OK. TrafficRouteParser drives the anonymous handler, which writes the addresses
 * and the decoded polyline points into mRoute and sets mRouteFound from the status. After parsing,
 * the route computes its start and end points. The finally block then sends one outcome message
 * built from the error message, mRouteFound, or neither.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import at.talvenex.android.backend.GoogleHttpBackend;
import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.container.R;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.DataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.model.TrafficRouteImpl;
import at.talvenex.android.traffic.model.TrafficRoutePointImpl;
import at.talvenex.android.traffic.parser.TrafficRouteParser;
import at.talvenex.android.traffic.parser.TrafficRouteParserHandler;
import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.codehaus.jackson.JsonParser;

import pepper.android.map.GooglePolylineCoder;

public class RefreshTrafficRouteTask extends AsyncTask<Void, Void, Void> implements CancelableRequest {
	private final Context mContext;
	/**
	 * Written only by the status callback and read in finally. If the parser never reports a
	 * status, it stays false and the no-route error is sent.
	 */
	private boolean mRouteFound = false;
	private final TrafficRouteImpl mRoute;
	private final ModelHandler mCallback;
	
	/**
	 * Starts empty, so a null response stream results in zero bytes being handed to the parser.
	 */
	private byte[] mResponse = new byte[0];
	
	public RefreshTrafficRouteTask(Context context, TrafficRouteImpl route, ModelHandler callback){
		// Keeps the application context instead of the caller's, so the task does not hold on to
		// it.
		mContext = context.getApplicationContext();
		mRoute = route;
		mCallback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		Message error = null;
		try{
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodGet();
			request.setUrlPath(R.string.traffic__route_url_path);
			request.addGetParam("origin", mRoute.getOrigin());
			request.addGetParam("destination", mRoute.getDestination());

			HttpBackendResponse response = GoogleHttpBackend.instance(mContext).execute(request);

			InputStream instream = response.getInputStream();
			
			if(instream != null){
				try {
				int len;
				byte[] buf = new byte[8192];
		
				Log.v(this, "start reading response");
				// Each chunk reallocates and copies the whole buffer. For example, a first read of
				// 8192 bytes gives an 8192-byte array, and a next read of 3000 gives a new array
				// of 11192 bytes holding both.
				while ((len = instream.read(buf)) != -1) {
					byte[] swap = mResponse;
					mResponse = new byte[swap.length + len];
				    System.arraycopy(swap, 0, mResponse, 0, swap.length);
				    System.arraycopy(buf, 0, mResponse, swap.length, len);
				}
				Log.v(this, "finished reading response");
				} finally {
					instream.close();
				}
			}
			
			Log.v(this, "start creating jacksonLexer");
			// Parsing the buffered copy rather than the network stream leaves mResponse intact for
			// the OK status callback.
			final JsonParser jacksonLexer = DataManager.sJacksonFactory.createJsonParser(new ByteArrayInputStream(mResponse));
			Log.v(this, "created jacksonLexer");
			
			TrafficRouteParserHandler handler = new TrafficRouteParserHandler() {
				
				@Override
				public void start_address(String address) {
					mRoute.setStartAddress(address);
				}
				
				@Override
				public void end_address(String address) {
					mRoute.setEndAddress(address);
				}
				
				@Override
				public void overview_points(String points) {
					Log.d(this, "Got Overview Polyline");
					
				}
				
				@Override
				public void overview_points_levels(String levels) {
					Log.d(this, "Got Overview Levels");
					
				}
				
				@Override
				public void status(String status) {
					Log.v(this, "status: " + status);
					if(status.equals("OK")){
						mRouteFound = true;
						// Posts the complete raw reply. Reading finishes before parsing begins, so
						// the array is full by the time this callback runs.
						mCallback.sendMessage(mCallback.obtainMessage(TrafficRouteImpl.GoogleRefreshedHandler.DELIVERY_BYTE_ARRAY, mResponse));
					}
					else{
						mRouteFound = false;
					}
				}
				
				@Override
				public void new_detailed_polyline() {
					// Empties the route's point list, so points added afterwards replace any
					// earlier ones.
					mRoute.setLinePointsEmpty();
				}
				
				@Override
				public void add_detailed_polyline_levels(String levels) {
					// not used
					
				}
				
				@Override
				public void add_detailed_polyline(String polyline) {
					// Decodes the encoded polyline into GeoPoints and appends each point in order
					// as a route point.
					for (final GeoPoint gp : GooglePolylineCoder.decodeCoordinatesToGeoPoint(polyline)){
						final TrafficRoutePointImpl lp = new TrafficRoutePointImpl(mContext);
						lp.setGeoPoint(gp);
						mRoute.addLinePoints(lp);
					}
				}
				
				@Override
				public void print(String message) {
					Log.d(this,message);
				}
			};
			
			try {
				final TrafficRouteParser parser = new TrafficRouteParser(jacksonLexer, mContext, handler);
				Log.v(this, "start parsing");
				// The boolean from parse is not used. Success is decided only by the status
				// callback.
				parser.parse();
				Log.v(this, "stopped parsing");
			} finally {
				jacksonLexer.close();
			}
			
						
			// Runs after every parse that does not throw, including one whose status was not OK.
			mRoute.calculateStartEndPoint();
			
		} catch(Exception e) {
			Log.e(this, e);
			if (mCallback != null) {
				error = mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__ROUTE, e);
			}
		} finally {
			if (mCallback != null) {
				Message msg;
				// After an exception the error message built in the catch is sent. Otherwise, if
				// the status was OK it is what 1 with arg1 1002; if not, it is what 2 with arg1
				// -2.
				if (error != null) {
					msg = error;
				} else if (mRouteFound) {
					// obj stays null. The route data is carried by mRoute itself.
					msg = mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__ROUTE, 0);
				} else {
					// Reached when nothing threw but the status was missing or not OK.
					msg = mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__NO_ROUTE, 0);
				}
				Log.v(this, "sending message: { what: "+ msg.what + ", arg1: " + msg.arg1+", arg2: "+msg.arg2+ ", obj: "+msg.obj +" }");
				mCallback.sendMessage(msg);
			}
		}
        
		return null;
	}
	
	@Override
	public boolean cancel() {
		// Interrupts a running download or parse. AsyncTask returns false if the task has already
		// completed.
		return super.cancel(true);
	}
}
