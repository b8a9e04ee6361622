/*
 * Holds one traffic route between two place strings and loads it in the background. The
 * constructor starts a RefreshTrafficRouteTask, and its GoogleRefreshedHandler runs on the main
 * looper. That handler marks the route loaded, answers queued address and line-point requests,
 * and, when handed a byte array, starts RefreshTrafficInformationsForTrafficRouteTask. The
 * TalvenexRefreshedHandler for that task collects information ids and releases queued information
 * requests. Requests made before the matching load flag is set wait in pending lists guarded by
 * this object's monitor; later requests are answered at once or run as AsyncTasks. Points added in
 * order through addLinePoints also widen the bounding box returned by getBoundingMapRegion.
 */
package at.talvenex.android.traffic.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;

import at.talvenex.android.backend.tasks.RefreshTrafficInformationsForTrafficRouteTask;
import at.talvenex.android.backend.tasks.RefreshTrafficRouteTask;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import pepper.android.map.MapRegion;

public class TrafficRouteImpl implements TrafficRouteModel {

	// <meta data>
	public final static String TABLE = "route";
	/**
	 * Meta data names the route and its relation table along with the two place columns, matching
	 * mOrigin and mDestination.
	 */
	public final static String TABLE_RELATION__TRAFFIC_INFORMATION = "route__traffic_information";
	public final static String C_FROM = "from_place";
	public final static String C_TO = "to_place";
	// </meta data>

	private final Long m_id;
	
	/**
	 * In this class it is read only when the information refresh task is started.
	 */
	private final Context mContext;

	/**
	 * Receives the route-level refreshed and refresh-error notices; it must not be null, because
	 * both handler branches call it without a check.
	 */
	private ModelHandler mCallback;
	
	private final String mOrigin;
	private final String mDestination;	

	/**
	 * Filled through the setters; once non-null, an address request returns it directly, even
	 * after a refresh error.
	 */
	private String mStartAddress = null, mEndAddress = null;
	private GeoPoint mStartPoint = null, mEndPoint = null;

	/**
	 * Bounds are in microdegrees and start at the opposite extremes so the first added point sets
	 * all four. For example, mMaxLat starts at -90000000, which any real latitude exceeds. With no
	 * points added, the region keeps these start values.
	 */
	private int mMaxLat = -90000000;
	private int mMinLat = 90000000;
	private int mMaxLon = -180000000;
	private int mMinLon = 180000000;
	/**
	 * Kept in insertion order, so a point's index here equals the ordering addLinePoints gives it.
	 */
	private final List<TrafficRoutePointImpl> mLinePoints = new ArrayList<TrafficRoutePointImpl>();
	/**
	 * Keyed by longitude in microdegrees; a later point with the same longitude replaces the
	 * earlier one here but stays in mLinePoints.
	 */
	private final TreeMap<Integer, TrafficRoutePointImpl> mLinePointsByLongitude = new TreeMap<Integer, TrafficRoutePointImpl>();
	/**
	 * Filled by TalvenexRefreshedHandler and passed to TIManager to choose which informations a
	 * region request returns.
	 */
	private List<String> mInformationsIdList = new ArrayList<String>();
	
	/**
	 * Gates the address and line-point queues; set by GoogleRefreshedHandler on success or on
	 * error.
	 */
	private boolean mGoogleLoaded = false;
	/**
	 * Gates the information queue; set by TalvenexRefreshedHandler, or by a failed route refresh.
	 */
	private boolean mTalvenexLoaded = false;
	/**
	 * Becomes REFRESH_ERROR through setRouteFound(false) or through either handler's error branch;
	 * tasks and address requests test it to reply with an error.
	 */
	private RefreshStatus mRefreshStatus = RefreshStatus.WAITING_FOR_REFRESH;

	private enum RefreshStatus {
		WAITING_FOR_REFRESH,
		REFRESHED,
		REFRESH_ERROR
	}	
	
	/**
	 * All four queues are read and changed only while holding this object's monitor, and each is
	 * cleared right after its handler drains it.
	 */
	private final List<ModelHandler> mPendingOriginRequests = new ArrayList<ModelHandler>();
	private final List<ModelHandler> mPendingDestinationRequests = new ArrayList<ModelHandler>();
	private final List<Task__requestLinePointsByMapRegion> mPendingLinePointsByMapRegionRequests = new ArrayList<Task__requestLinePointsByMapRegion>();
	private final List<Task__requestInformationsByMapRegion> mPendingInformationsByMapRegionRequests = new ArrayList<Task__requestInformationsByMapRegion>();
	
	
	/**
	 * The id is this instance's hash code, not a database key. The route refresh starts
	 * immediately, and its handler drives all later loading.
	 */
	protected TrafficRouteImpl(Context context, String from, String to, ModelHandler callback) {
		mContext = context;
		mOrigin = from;
		mDestination = to;
		mCallback = callback;
		
		m_id = Long.valueOf(this.hashCode());
		
		RefreshTrafficRouteTask r = new RefreshTrafficRouteTask(context, this, new GoogleRefreshedHandler());
		r.execute();
	}
	
	// not yet implemented
	@Override
	public void save(ModelHandler callback) {
	}

	@Override
	public Long get_id() {
		return m_id;
	}
	
	public String getOrigin() {
		return mOrigin;
	}
	
	public String getDestination() {
		return mDestination;
	}	
	

	
	/**
	 * Only false changes state; true leaves the status as it was.
	 */
	public void setRouteFound(boolean found) {
		if (! found) {
			mRefreshStatus = RefreshStatus.REFRESH_ERROR;
		}
	}
	
	
	/**
	 * Has four outcomes. A known address is delivered. After a load that failed, a
	 * WHAT__DATA_ERROR reply is sent with arg2 naming the start address. After a successful load,
	 * a delivery is sent even if the address is null. Otherwise the callback is queued. A null
	 * callback is ignored.
	 */
	public void requestStartAddress(ModelHandler callback) {
		if (callback != null) {
			synchronized(this) {
				if (mStartAddress != null) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ROUTE_STARTADDRESS, 0, mStartAddress));
				} else if (mGoogleLoaded && mRefreshStatus == RefreshStatus.REFRESH_ERROR) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ROUTE_STARTADDRESS, null));
				} else if (mGoogleLoaded) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ROUTE_STARTADDRESS, 0, mStartAddress));
				} else {
					mPendingOriginRequests.add(callback);
				}				
			}
		}
	}

	/**
	 * Mirrors requestStartAddress for the end address and the destination queue.
	 */
	public void requestEndAddress(ModelHandler callback) {
		if (callback != null) {
			synchronized(this) {
				if (mEndAddress != null) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ROUTE_ENDADDRESS, 0, mEndAddress));
				} else if (mGoogleLoaded && mRefreshStatus == RefreshStatus.REFRESH_ERROR) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ROUTE_ENDADDRESS, null));
				} else if (mGoogleLoaded) {
					callback.sendMessage(callback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ROUTE_ENDADDRESS, 0, mEndAddress));
				} else {
					mPendingDestinationRequests.add(callback);
				}				
			}
		}
	}	

	/**
	 * A null callback returns null without checking the region. With a callback, a null region
	 * throws. The returned task can be cancelled, and a queued task that is cancelled before the
	 * load finishes is skipped when the queue drains.
	 */
	public CancelableRequest requestLinePointsByMapRegion(MapRegion region, ModelHandler callback) { 
		Task__requestLinePointsByMapRegion t = null;
		if (callback != null) {
			if (region == null) {
				throw new NullPointerException();
			}
			synchronized(this) {
				// Checking mGoogleLoaded and queueing under the same lock the handler holds while
				// draining keeps a request from being queued just after the queue was flushed and
				// never run.
				t = new Task__requestLinePointsByMapRegion(region, callback);
				if (! mGoogleLoaded) {
					mPendingLinePointsByMapRegionRequests.add(t);
				} else {
					t.execute();
				}
			}
		}
		return t;
	}
	
	
	/**
	 * This waits for the information refresh (mTalvenexLoaded), not for the route refresh.
	 */
	public CancelableRequest requestInformationsByMapRegion(MapRegion region, ModelHandler callback) {
		// Same pattern as the line-point request, but the region is not checked and the gate is
		// mTalvenexLoaded.
		Task__requestInformationsByMapRegion t = null;
		if (callback != null) {
			synchronized(this) {
				t = new Task__requestInformationsByMapRegion(region, callback);
				if (! mTalvenexLoaded) {
					mPendingInformationsByMapRegionRequests.add(t);
				} else {
					t.execute();
				}
			}
		}
		return t;
	}
	
	public void setStartAddress(String start) {
		mStartAddress = start;
	}

	public void setEndAddress(String end) {
		mEndAddress = end;
	}

	/**
	 * Clears only the two point collections; the bounding box and the start and end points keep
	 * their values.
	 */
	public void setLinePointsEmpty() {
		mLinePoints.clear();
		mLinePointsByLongitude.clear();
	}

	/**
	 * The ordering is the list size before adding, so points are numbered 0, 1, 2 in call order.
	 * Each point also widens the bounding box.
	 */
	public void addLinePoints(TrafficRoutePointImpl pts) {
		int order = mLinePoints.size();
		
		int lngE6 = pts.getGeoPoint().getLongitudeE6();
		int latE6 = pts.getGeoPoint().getLatitudeE6();

		pts.setOrdering(order);
		mLinePoints.add(pts);
		mLinePointsByLongitude.put(lngE6, pts);

		
		if (latE6 > mMaxLat) { mMaxLat = latE6; } 
		if (latE6 < mMinLat) { mMinLat = latE6; }
		if (lngE6 > mMaxLon) { mMaxLon = lngE6; }
		if (lngE6 < mMinLon) { mMinLon = lngE6; }
	}

	public MapRegion getBoundingMapRegion() {
		// Upper-left is (max latitude, min longitude) and lower-right is (min latitude, max
		// longitude). For example, points (48200000, 16300000) and (47000000, 15400000) give
		// upper-left (48200000, 15400000) and lower-right (47000000, 16300000).
		return new MapRegion(new GeoPoint(mMaxLat, mMinLon), new GeoPoint(mMinLat, mMaxLon));
	}	

	@Override
	public GeoPoint getStartPoint() {
		return mStartPoint; 
	}
	
	@Override
	public GeoPoint getEndPoint() {
		return mEndPoint;
	}

	public void calculateStartEndPoint() {
		// With no points, the start and end points keep their earlier values, null at first. With
		// one point, both refer to that point.
		if (mLinePoints.size() > 0) {
			mStartPoint = mLinePoints.get(0).getGeoPoint();
			mEndPoint = mLinePoints.get(mLinePoints.size() - 1).getGeoPoint();
		}
	}

	/**
	 * Runs on the main looper and reports the outcome of the route refresh task.
	 */
	public class GoogleRefreshedHandler extends ModelHandler {
		
		/**
		 * A what code for a byte-array payload; switch labels must be distinct, so it cannot equal
		 * the other what codes handled here.
		 */
		public static final int DELIVERY_BYTE_ARRAY = 60000;
		
		private GoogleRefreshedHandler() {
			super(Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT__REFRESHED:
					// On success, queued address callbacks receive the current addresses, even
					// null ones, and queued line-point tasks that were not cancelled are started.
					synchronized(TrafficRouteImpl.this) {
						mGoogleLoaded = true;
						
						for (ModelHandler cb : mPendingOriginRequests) {
							cb.sendMessage(cb.obtainMessage(WHAT__DATA_DELIVERY, DATA_DELIVERY_ROUTE_STARTADDRESS, 0, mStartAddress));
						}
						mPendingOriginRequests.clear();
						
						for (ModelHandler cb : mPendingDestinationRequests) {
							cb.sendMessage(cb.obtainMessage(WHAT__DATA_DELIVERY, DATA_DELIVERY_ROUTE_ENDADDRESS, 0, mEndAddress));
						}
						mPendingDestinationRequests.clear();
						
						for (Task__requestLinePointsByMapRegion task : mPendingLinePointsByMapRegionRequests) {
							if (! task.isCancelled()) {
								task.execute();
							}
						}
						mPendingLinePointsByMapRegionRequests.clear();
						
						// Only a success with arg1 1002 is passed on to the constructor's
						// callback. The information queue stays pending until
						// TalvenexRefreshedHandler reports.
						if (msg.arg1 == REFRESHED__ROUTE) {
							Message m = mCallback.obtainMessage(WHAT__REFRESHED, REFRESHED__ROUTE, 0);
							mCallback.sendMessage(m);
						}
					}
					break;
					
				case WHAT__REFRESH_ERROR:
					Log.v(this, "route refresh failed");
					// The constructor's callback is told first, outside the lock. Both flags are
					// then set, so no request queues again, and the status is marked as failed.
					mCallback.sendMessage(mCallback.obtainMessage(WHAT__REFRESH_ERROR, ERROR__UNKNOWN, REFRESHED__ROUTE));
					synchronized(TrafficRouteImpl.this) {
						mGoogleLoaded = true;
						mTalvenexLoaded = true;
						mRefreshStatus = RefreshStatus.REFRESH_ERROR;
						for (ModelHandler cb : mPendingOriginRequests) {
							cb.sendMessage(cb.obtainMessage(WHAT__DATA_ERROR, ERROR__UNKNOWN, DATA_DELIVERY_ROUTE_STARTADDRESS, null));
						}
						mPendingOriginRequests.clear();
						
						for (ModelHandler cb : mPendingDestinationRequests) {
							cb.sendMessage(cb.obtainMessage(WHAT__DATA_ERROR, ERROR__UNKNOWN, DATA_DELIVERY_ROUTE_ENDADDRESS, null));
						}
						mPendingDestinationRequests.clear();
						
						// Queued tasks are still started, because their doInBackground sees
						// REFRESH_ERROR and replies with WHAT__DATA_ERROR instead of data.
						for (Task__requestLinePointsByMapRegion task : mPendingLinePointsByMapRegionRequests) {
							if (! task.isCancelled()) {
								task.execute();
							}
						}
						mPendingLinePointsByMapRegionRequests.clear();
						
						
						for (Task__requestInformationsByMapRegion task : mPendingInformationsByMapRegionRequests) {
							if (! task.isCancelled()) {
								task.execute();
							}
						}						
						mPendingInformationsByMapRegionRequests.clear();
					}					
					break; 
					
				case DELIVERY_BYTE_ARRAY:
					// Payloads of any other type are ignored; each byte-array message starts its
					// own information refresh with a new TalvenexRefreshedHandler.
					if (msg.obj instanceof byte[]) {
						RefreshTrafficInformationsForTrafficRouteTask t = new RefreshTrafficInformationsForTrafficRouteTask(mContext, (byte[]) msg.obj, new TalvenexRefreshedHandler());
						t.execute();
					}					
					break;
			}
		}
	}
	
	/**
	 * Finds the part of the route that falls inside a map region and sends it to the caller as one
	 * message from a background thread.
	 */
	private class Task__requestLinePointsByMapRegion extends AsyncTask<Void, Void, Void> implements CancelableRequest {
		
		private final ModelHandler mTaskCallback;
		private final MapRegion mRegion;

		public Task__requestLinePointsByMapRegion(MapRegion region, ModelHandler callback) {
			mRegion = region;
			mTaskCallback = callback;
		}

		@Override
		public boolean cancel() {
			// Passing true lets a running search be interrupted; the cancellation is then picked
			// up by the checks in doInBackground.
			return super.cancel(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Message msg = null;
			
			// A task cancelled before it runs replies WHAT__DATA_CANCELLED at once and does no
			// search.
			if (isCancelled()) {
				Log.v(this, "i am cancelled");
				msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_CANCELLED, ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS, 0, null);
				mTaskCallback.sendMessage(msg);
			} 			
			else if (mRefreshStatus == RefreshStatus.REFRESH_ERROR) {
				msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ROUTE_POINTS, null);
				mTaskCallback.sendMessage(msg);
			} 
			else {			
				try {
					// firstPoint ends at the first index inside the region, and lastPoint scans
					// back from the end to the last index inside. Everything between the two is
					// delivered, including points outside. For example, with 10 points where
					// indices 3 and 6 are inside, the search gives 3 and 6, the widening gives 2
					// and 7, and 6 points are delivered. With exactly one point inside, at k, the
					// range is k-1 to k+1.
					int firstPoint = 0;
					int lastPoint = 0;
					for (TrafficRoutePointImpl trafficLowerPoint:mLinePoints) {
						GeoPoint lowerPoint = trafficLowerPoint.getGeoPoint();
						if (isPointInMapRegion(lowerPoint, mRegion)) {
							// search backwards for the last point inside the region; ends at firstPoint if none is found
							for (lastPoint = mLinePoints.size()-1; lastPoint > firstPoint; lastPoint--) {							
								TrafficRoutePointImpl trafficUpperPoint = mLinePoints.get(lastPoint);
								GeoPoint upperPoint = trafficUpperPoint.getGeoPoint();
								if(isPointInMapRegion(upperPoint, mRegion)) {
									break;
								}
							}
							break;
						}
						firstPoint++;
					}
					
					// extend the range by one point on each side
					if (firstPoint > 0) {
						firstPoint--;
					}
					if (lastPoint < mLinePoints.size()-1){
						lastPoint++;
					}
					Log.v(this, "Drawing " + (lastPoint-firstPoint) + " RoutePoints.");
					ArrayList<TrafficRoutePointImpl> trafficRoutePoints = new ArrayList<TrafficRoutePointImpl>(); 
					for (int i=firstPoint;i<=lastPoint;i++) {
						trafficRoutePoints.add(mLinePoints.get(i)); 
					}
					
					if (mTaskCallback != null) {
						msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ROUTE_POINTS, 0, trafficRoutePoints);
					}
				} catch (Exception e) {
					Log.e(this, e);
					if (mTaskCallback != null) {
						msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ROUTE_POINTS, e);
					}
				} finally {
					// A cancel during the search replaces the result or error with
					// WHAT__DATA_CANCELLED, so each run sends one reply.
					if (isCancelled()) {
						msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_CANCELLED, ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS, 0, null);
					}
					
					if (mTaskCallback != null && msg != null) {
						mTaskCallback.sendMessage(msg);
					}					
				}
			}
			return null;
		}
		
		private boolean isPointInMapRegion(GeoPoint point, MapRegion region) {
			// Edges count as inside. For example, with upper-left (48000000, 16000000) and
			// lower-right (47000000, 17000000), the point (47500000, 16000000) is inside and
			// (47500000, 15999999) is outside.
			return !(isOutside(region.upper_left.getLongitudeE6(),point.getLongitudeE6(),region.lower_right.getLongitudeE6()))&&(!(isOutside(region.lower_right.getLatitudeE6(),point.getLatitudeE6(),region.upper_left.getLatitudeE6())));
		}
		private boolean isOutside(int low, int value, int high) {
			// Strict comparisons make low and high themselves count as inside.
			return value<low||value>high;
		}
	}
	
	/**
	 * Runs on the main looper and reports the information refresh started from
	 * GoogleRefreshedHandler.
	 */
	public class TalvenexRefreshedHandler extends ModelHandler {
		
		/**
		 * A what code for an information-id payload; it must differ from the other case labels
		 * here.
		 */
		public static final int NEW_ROUTE_TI = 65000;
		
		private TalvenexRefreshedHandler() {
			super(Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT__REFRESHED:
					synchronized(TrafficRouteImpl.this) {
						// Only the information queue waits for this refresh, so only that queue is
						// drained here.
						mTalvenexLoaded = true;
						
						for (Task__requestInformationsByMapRegion task : mPendingInformationsByMapRegionRequests) {
							if (! task.isCancelled()) {
								task.execute();
							}
						}
						mPendingInformationsByMapRegionRequests.clear();
					}
					
					break;
					
				case WHAT__REFRESH_ERROR:
					synchronized(TrafficRouteImpl.this) {
						Log.v(this, "refresh error");
						// Setting the shared status also makes later line-point requests, and
						// start or end address requests that still have no address, answer with
						// errors.
						mRefreshStatus = RefreshStatus.REFRESH_ERROR;
						mTalvenexLoaded = true;
						for (Task__requestInformationsByMapRegion task : mPendingInformationsByMapRegionRequests) {
							if (! task.isCancelled()) {
								task.execute();
							}
						}						
						mPendingInformationsByMapRegionRequests.clear();
					}					
					break;
				
				case NEW_ROUTE_TI:
					if (msg.obj instanceof String) {
						// Each String payload is appended, duplicates included; later information
						// tasks pass the whole list to TIManager.
						mInformationsIdList.add((String)msg.obj);
					}
					break;
			}
		}
	}
	
	/**
	 * Looks up traffic information for a map region, limited to the collected ids, and sends the
	 * result from a background thread.
	 */
	private class Task__requestInformationsByMapRegion extends AsyncTask<Void, Void, Void> implements CancelableRequest {
		private final ModelHandler mTaskCallback;
		private final MapRegion mRegion;

		public Task__requestInformationsByMapRegion(MapRegion region, ModelHandler callback) {
			mRegion = region;
			mTaskCallback = callback;
		}

		@Override
		public boolean cancel() {
			return super.cancel(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Log.v(this, "start doInBackground; task " + this);
			
			Message msg = null;
			
			if (isCancelled()) {
				Log.v(this, "i am cancelled");
				msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_CANCELLED, ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS, 0, null);
				mTaskCallback.sendMessage(msg);
			} 
			else if (mRefreshStatus == RefreshStatus.REFRESH_ERROR) {
				msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS, null);
				mTaskCallback.sendMessage(msg);
			} 
			else {	
				try {
					// mInformationsIdList is passed as it stands when the task runs, so ids added
					// after this point are not included in this result.
					List<TrafficInformationModel> informations = TIManager.instance().getTIsForMapRegionAndIdList(mRegion, mInformationsIdList);
					Log.v(this, "size of TIs: " + informations.size());
					
					if (mTaskCallback != null) {
						msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY, ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS, 0, informations);
					}
				} catch (Exception e) {
					Log.e(this, e);
					if (mTaskCallback != null) {
						msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS, e);
					}
				} finally {
					if (mTaskCallback != null && msg != null) {
						// A cancel during the lookup replaces the result or error with
						// WHAT__DATA_CANCELLED before the single reply is sent.
						if (isCancelled()) {
							msg = mTaskCallback.obtainMessage(ModelHandler.WHAT__DATA_CANCELLED, ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS, 0, null);
						}
						mTaskCallback.sendMessage(msg);
					}
				}
			}			
			return null;
		}
	}	
}
