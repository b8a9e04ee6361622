/*
 * Serves traffic data to UI code through ModelHandler callbacks: each request method starts a
 * background task, and the task answers with one Message whose what field says delivery, error or
 * cancel. Traffic information is read from SQLite tables or from TIManager, quality-of-traffic
 * data comes from QOTManager, and webcams are kept in memory in a map that is swapped out while it
 * is being reloaded. Refresh tasks fetch new data from the HTTP backend, using an etag and a
 * last-modified time kept in SharedPreferences, and merge callers that arrive while a refresh is
 * already running. Message layout is shared across tasks: deliveries put the data kind in arg1 and
 * the payload in obj, while errors put the error code in arg1 and the data kind in arg2.
 */
package at.talvenex.android.traffic.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.backend.tasks.RefreshTrafficQotsTask;
import at.talvenex.android.backend.tasks.RefreshTrafficWebcamsTask;
import at.talvenex.android.container.R;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.DataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.model.Request;
import at.talvenex.android.traffic.parser.TrafficEventsParser;
import at.talvenex.android.traffic.parser.TrafficEventsParserHandler;
import at.talvenex.android.util.Log;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.JsonParser;

import pepper.android.map.MapRegion;

/**
 * Process-wide singleton that owns the traffic database helper, the lazily built type caches and
 * the in-memory webcam maps; every public request method returns right away and reports back
 * through the given handler.
 */
public class TrafficDataManager extends DataManager {
	
	/** Instance of TrafficDataManager. */
	static private TrafficDataManager mInstance = null;
	/** Lock object for the instance. */
    static final private Object mInstance_lock = new Object();
    
    
    /**
     * Context from the first instance() call; it is used for string resources, drawables,
     * SharedPreferences and model construction.
     */
    private final Context mContext;
    /**
     * Null until the first getTrafficQotTypeById call, then filled once from the qot_type table;
     * nothing in this class rebuilds it afterwards.
     */
    private HashMap<Long, TrafficQotTypeModel> mQOTTypeCache;
    /**
     * Null until the first getTrafficTypeById call, then filled once from the traffic_type table
     * and never rebuilt here.
     */
    private HashMap<Long, TrafficTypeModel> mTITypeCache;
    
    /**
     * Current webcams keyed by getTalvenexId(); being a TreeMap, a second webcam with the same id
     * replaces the first.
     */
    private Map<String, TrafficWebcamModel> mWebcams;
    /**
     * Previous webcam map, kept while a reload fills a fresh mWebcams so that readers still see a
     * complete set; null when no reload is in progress.
     */
    private Map<String, TrafficWebcamModel> mOldWebcams;
    
    /**
     * True between clearWC swapping the maps and refreshedWC; readers check it to pick mOldWebcams
     * over mWebcams.
     */
    private boolean mWCUpdating;
    
	
    /**
	 * Get the singleton instance of TrafficDataManager.
	 * @param ctx the {@link Context}.
	 * @return the instance.
	 */
	public static TrafficDataManager instance(Context ctx) {
		// The lock makes creation happen at most once; only the Context passed on the very first
		// call is kept, and later contexts are ignored.
		synchronized(mInstance_lock){
			if(mInstance==null) { mInstance = new TrafficDataManager(ctx); }
			return mInstance;
		}
	}
    
	
	/**
	 * Protected so subclasses can be built, but callers are expected to go through instance() to
	 * share the single webcam map and caches.
	 */
	protected TrafficDataManager(Context ctx) {
		super(ctx);
		mContext = ctx;
		
		// The webcam map starts empty, so getWCCount returns 0 until webcams are loaded from the
		// database or added with addTWC.
		mWebcams = new TreeMap<String, TrafficWebcamModel>();
	}
	
	/** {@inheritDoc} */
	protected SQLiteOpenHelper construct_sqlite_open_helper(Context ctx) {
		// Supplies the traffic-specific open helper, passing null as its second argument.
		return new TrafficSQLiteOpenHelper(ctx,null);
	}
	
	/** {@inheritDoc} */
	@Override 
	protected SQLiteDatabase database() {
		// Writable handle used both for the region query and for the deletes and reads done while
		// webcams are refreshed.
		return mSQLiteOpenHelper.getWritableDatabase();
	}
	
	/**
	 * Reads every row of qot_type and stores one model per row under its id; a later row with the
	 * same id overwrites an earlier one.
	 */
	private void createQOTTypeCache() {
		SQLiteDatabase _database = mSQLiteOpenHelper.getReadableDatabase();
		SQLiteCursor _cursor = (SQLiteCursor)_database.query("qot_type", null, null, null, null, null, null);
		while( _cursor.moveToNext() ) {
			TrafficQotTypeModel _qt_type = new TrafficQotTypeImpl(_cursor,mContext);
			mQOTTypeCache.put(_qt_type.get_id(),_qt_type);
		}
		_cursor.close();
	}
	
	/**
	 * Same scheme as the qot cache, but for traffic_type rows feeding getTrafficTypeById.
	 */
	private void createTITypeCache() {
		SQLiteDatabase _database = mSQLiteOpenHelper.getReadableDatabase();
		SQLiteCursor _cursor = (SQLiteCursor)_database.query("traffic_type", null, null, null, null, null, null);
		while( _cursor.moveToNext() ) {
			TrafficTypeModel _type = new TrafficTypeImpl(_cursor,mContext);
			mTITypeCache.put(_type.get_id(),_type);
		}
		_cursor.close();
	}
	

	
	/**
	 * Loads every traffic type straight from the database, not from mTITypeCache, so each call
	 * sees the table as it is now.
	 */
	private class Task__requestAllTrafficTypes extends AsyncTask<Void,Void,Void> implements CancelableRequest {
		private final ModelHandler mCallback;
		
		public Task__requestAllTrafficTypes(ModelHandler callback) {
			mCallback = callback;
		}

		/**
		 * Cancels with interrupt allowed; the query still runs to its end, and the cancel is only
		 * noticed by the isCancelled check after it.
		 */
		public boolean cancel() {return cancel(true);}
		
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<TrafficTypeModel> types = new ArrayList<TrafficTypeModel>();
			SQLiteCursor _type_cursor;
			try {
				_type_cursor = (SQLiteCursor) mSQLiteOpenHelper.getReadableDatabase().rawQuery(
		        			new StringBuilder(" SELECT  * FROM traffic_type").toString(),null);
				while( _type_cursor.moveToNext() ) {
					types.add(new TrafficTypeImpl(_type_cursor, mContext)); 
				}
				_type_cursor.close(); 
	        }
			catch (SQLException e) {
				Log.w(this,e);
				// On a database error the cancel check is skipped, and only the error message is
				// sent, with ERROR__UNKNOWN in arg1 and the data kind in arg2.
				mCallback.sendMessage( mCallback.obtainMessage(
						ModelHandler.WHAT__DATA_ERROR,
						ModelHandler.ERROR__UNKNOWN,
						ModelHandler.DATA_DELIVERY_ALLTRAFFICTYPES ,null) );
				return null;				
			}
			// Cancellation is checked once, after all rows are read, so a cancelled task still
			// does the full query but sends WHAT__DATA_CANCELLED (both args 0) instead of the
			// list.
			if( isCancelled() ) {
				Log.v(this,"sending a cancel notification");
				mCallback.sendMessage( mCallback.obtainMessage(
						ModelHandler.WHAT__DATA_CANCELLED,
						0,0,null) );
			} else {
				mCallback.sendMessage( mCallback.obtainMessage(
					ModelHandler.WHAT__DATA_DELIVERY,
					ModelHandler.DATA_DELIVERY_ALLTRAFFICTYPES,0,types) );
			}
			return null;
		}
		
	}
	
	/**
	 * Get the available traffic layers.
	 * @param callback the {@link ModelHandler} to deliver the result.
	 * @return the Task.
	 */
	public CancelableRequest requestAllTrafficTypes(ModelHandler callback) {
		// Returned as a CancelableRequest so the caller can stop the delivery, for example when
		// the screen that asked goes away.
		Task__requestAllTrafficTypes task = new Task__requestAllTrafficTypes(callback);
		task.execute();
		return task;
	}
	
	/**
	 * Fetches traffic information for a map region from TIManager's in-memory store, not from the
	 * SQL query in getTrafficInformationForMapRegion.
	 */
	private class Task__requestTrafficInformationForMapRegion extends AsyncTask<Void,Void,Void> implements CancelableRequest {
		private final MapRegion region ;
		private final ModelHandler callback;
		
		public Task__requestTrafficInformationForMapRegion(MapRegion region, ModelHandler callback) {
			this.region = region;
			this.callback = callback;
		}

		public boolean cancel() {
			Log.v(this,"canceled");
			return cancel(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.v(this,"BEGIN");
				// Any exception thrown here, including one from the region lookup, lands in the
				// catch below and becomes a DATA_ERROR message.
				List<TrafficInformationModel> result_list = TIManager.instance().getTIsForMapRegion(region);
				// Unlike the other cancel messages in this class, this one carries
				// DATA_DELIVERY_TI_LIST in arg1 so the receiver can tell which request was
				// dropped.
				if( isCancelled() ) {
					Message msg = callback.obtainMessage(
							ModelHandler.WHAT__DATA_CANCELLED,
							ModelHandler.DATA_DELIVERY_TI_LIST,0,null);
					Log.v(this,"send cancel: "+msg);
					callback.sendMessage( msg);
				} else {
					Message msg = callback.obtainMessage(
							ModelHandler.WHAT__DATA_DELIVERY,
							ModelHandler.DATA_DELIVERY_TI_LIST,0,result_list);
					callback.sendMessage( msg);
				}
			} catch (Exception e) {
				Log.e(this, e);
				// Error layout matches the other tasks: ERROR__UNKNOWN in arg1, the data kind in
				// arg2, no payload.
				Message msg = callback.obtainMessage(
						ModelHandler.WHAT__DATA_ERROR,
						ModelHandler.ERROR__UNKNOWN,
						ModelHandler.DATA_DELIVERY_TI_LIST ,null);
				Log.v(this,"send error: "+msg);
				callback.sendMessage( msg);
			}
			return null;
		}
		
	}
	
	/**
	 * Get traffic information that is somehow within a given region on the map.
	 * @param region the region on the map.
	 * @param callback the {@link ModelHandler} for the result.
	 * @return the task.
	 */
	public CancelableRequest requestTrafficInformationForMapRegion(final MapRegion region, ModelHandler callback) {
		Log.v(this,"requestTrafficInformationForMapRegion");
		Task__requestTrafficInformationForMapRegion task = 
				new Task__requestTrafficInformationForMapRegion(region,callback);
		task.execute();
		return task;
	}
	
	/**
	 * Handler that only remembers a target; requestRefresh subclasses it anonymously to decide
	 * what reaches the caller's handler.
	 */
	private class IntermediateModelHandler extends ModelHandler {
		protected ModelHandler mTargetHandler;
		public IntermediateModelHandler(ModelHandler target) {
			mTargetHandler=target;
		}
	}
	
	/**
	 * Builds one fully populated TrafficInformationImpl for a row id, adding its types, locations,
	 * polyline points and webcams, then delivers it as DATA_DELIVERY_TI_SINGLE.
	 */
	private class Task__requestTrafficInformationById extends AsyncTask<Void,Void,Void> {
		private final int id;
		private final ModelHandler callback;
		
		public Task__requestTrafficInformationById(int id, ModelHandler callback) {
			this.id = id;
			this.callback = callback;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
				// The id is an int joined straight into the SQL text; the same id is used in all
				// four related queries below.
				SQLiteCursor infos = (SQLiteCursor) db.rawQuery(
		        		new StringBuilder("SELECT * FROM traffic_information WHERE _id=" + id ).toString(),null);
				// Only the first matching row is used; the child queries run only when that row
				// exists.
				if( infos.moveToNext() ) {
					TrafficInformationImpl info= new TrafficInformationImpl(infos, mContext);
					// The main cursor is closed before the child queries so that only one cursor
					// is open at a time on this path.
					infos.close();
					// get the related types
					SQLiteCursor typs = (SQLiteCursor) db.rawQuery(
		        			new StringBuilder( "SELECT DISTINCT typ.* "+
		        								"FROM traffic_type AS typ JOIN traffic_information__types AS inf_typ" +
		        								"   ON inf_typ.type_id=typ._id " +
		        								"WHERE inf_typ.information_id=" + id ).toString(),null);
					// Types come through the join table traffic_information__types, so a record
					// can carry several types; DISTINCT removes repeated rows.
					List<TrafficTypeModel> types = new ArrayList<TrafficTypeModel>();
					while( typs.moveToNext() ) {
						types.add(new TrafficTypeImpl(typs, mContext));
					}
					typs.close();
					info.setTypes(types);
					// get the related locations
					SQLiteCursor locs = (SQLiteCursor) db.rawQuery(
		        			new StringBuilder( "SELECT DISTINCT loc.* "+
		        								"FROM traffic_location AS loc " +
		        								"WHERE loc.information_id=" + id ).toString(),null);
					// Locations and polypoints are read by information_id straight from their own
					// tables, each row becoming one model object.
					List<TrafficLocationImpl> locations = new ArrayList<TrafficLocationImpl>();
					while( locs.moveToNext() ) {
						locations.add(new TrafficLocationImpl(locs, mContext));
					}
					locs.close();
					info.setLocations(locations);
					// get the related polylines
					SQLiteCursor polys = (SQLiteCursor) db.rawQuery(
		        			new StringBuilder( "SELECT DISTINCT poly.* "+
		        								"FROM traffic_polypoint AS poly " +
		        								"WHERE poly.information_id=" + id ).toString(),null);
					// Points are added in cursor order; the query has no ORDER BY, so the order is
					// whatever SQLite returns.
					List<TrafficPolyPointImpl> polylines = new ArrayList<TrafficPolyPointImpl>();
					while( polys.moveToNext() ) {
						polylines.add(new TrafficPolyPointImpl(polys, mContext));
					}
					polys.close();
					info.setLinePoints(polylines);
					// get related webcams
					SQLiteCursor webcams = (SQLiteCursor) db.rawQuery(
		        			new StringBuilder( "SELECT DISTINCT cam.* "+
		        								"FROM " + TrafficWebcamImpl.TABLE + " AS cam " +
		        								"WHERE cam.information_id=" + id ).toString(),null);
					// Webcams are attached only on this single-record path; the region query in
					// getTrafficInformationForMapRegion leaves them out.
					List<TrafficWebcamImpl> cams = new ArrayList<TrafficWebcamImpl>();
					while( webcams.moveToNext() ) {
						cams.add(new TrafficWebcamImpl(webcams, mContext));
					}
					webcams.close();
					info.setWebcams(cams);
					
					// The populated model goes in obj, with the data kind in arg1 and 0 in arg2.
					callback.sendMessage(
							callback.obtainMessage(ModelHandler.WHAT__DATA_DELIVERY,ModelHandler.DATA_DELIVERY_TI_SINGLE,0,info) );
				} else {
					// With no matching row the cursor is still closed, and the caller gets
					// ERROR__NOT_FOUND so it can tell a missing id from a failure.
					infos.close();
					// not found
					callback.sendMessage( callback.obtainMessage(
							ModelHandler.WHAT__DATA_ERROR,
							ModelHandler.ERROR__NOT_FOUND,
							ModelHandler.DATA_DELIVERY_TI_SINGLE ,null) );
				}
			} catch (Exception e) {
				Log.w(this,e);
				// Any exception while building, such as a missing column, is reported as
				// ERROR__UNKNOWN with DATA_DELIVERY_TI_SINGLE in arg2.
				callback.sendMessage(
						callback.obtainMessage(ModelHandler.WHAT__DATA_ERROR,ModelHandler.ERROR__UNKNOWN,ModelHandler.DATA_DELIVERY_TI_SINGLE,null) );
			}
			return null;
		}
	}
	
	/**
	 * Get a specific traffic information by its id.
	 * @param id the id.
	 * @param callback the callback.
	 */
	public void requestTrafficInformationById(int id, final ModelHandler callback) {
		Log.v(this,"requestTrafficInformationById");
		// Unlike the other request methods, this one returns no handle, so the lookup cannot be
		// cancelled.
		new Task__requestTrafficInformationById(id,callback).execute();
	}
	
	/**
	 * Refresh the traffic data.
	 * @param callback the callback for the results.
	 */
	public void requestRefresh(final ModelHandler callback) {
		Log.v(this,"requestRefresh");
		// Starts three independent refreshes, for traffic information, qot data and webcams, so
		// the callback can receive up to three separate results in any order.
		new Task__requestTIRefresh(mContext,callback).execute();
		new Task__requestQOTRefresh(mContext,callback).execute();
		// Webcam results pass through an intermediate handler that decides what the caller sees.
		new RefreshTrafficWebcamsTask(mContext,new IntermediateModelHandler(callback){
			@Override
			public void handleMessage(Message msg) {
				// A webcam success from the refresher is forwarded to the caller unchanged.
				if(msg.what==WHAT__REFRESHED && msg.arg1==REFRESHED__WEBCAMS) {
					// Message.obtain(msg) copies what, arg1, arg2 and obj into a new message,
					// because the incoming one is still being dispatched and cannot be sent again.
					Message msg2 = Message.obtain(msg);
					msg2.setTarget(mTargetHandler);
					mTargetHandler.sendMessage(msg2);
				} else {
					// Any other message, errors included, makes the handler reload webcams from
					// the database, and that load reports its own REFRESHED or REFRESH_ERROR to
					// the target.
					loadWebcamsFromDB(mTargetHandler);
				}
			}
		}).execute();
	}
	
	/**
	 * Get a traffic type for the given id.
	 * @param _id the id.
	 * @return the respective traffic type or null.
	 */
	public TrafficTypeModel getTrafficTypeById(long _id) {
		// The first lookup fills the whole cache synchronously on the calling thread, so it costs
		// one full table read.
		if( mTITypeCache==null) {
			mTITypeCache = new HashMap<Long, TrafficTypeModel>();
			createTITypeCache();
		}
		return mTITypeCache.get(_id);
	}
	
	/**
	 * Get a traffic qot type for the given id.
	 * @param _id the id to search.
	 * @return the respective type or null if type not found.
	 */
	public TrafficQotTypeModel getTrafficQotTypeById(long _id) { 
		if( mQOTTypeCache==null ) { // lazy init
			mQOTTypeCache = new HashMap<Long, TrafficQotTypeModel>();
			createQOTTypeCache();
		}
		// Unknown ids, including ids added to the table after the cache was built, return null.
		return mQOTTypeCache.get(_id);
	}
	
	/**
	 * Get the traffic information that is somehow within a MapRegion.
	 * Operates not on cached objects, but completely on the database.
	 * @param region the MapRegion.
	 * @return a List of {@link TrafficInformationModel}s.
	 * @see TIManager#getTIsForMapRegion(MapRegion)
	 */
	public List<TrafficInformationModel> getTrafficInformationForMapRegion(MapRegion region) {
		// Latitude bounds come from lower_right (min) and upper_left (max), longitude from
		// upper_left (min) and lower_right (max); for corners (48.3, 16.2) and (48.1, 16.5) as E6
		// values this gives 48100000 < lat < 48300000 and 16200000 < long < 16500000.
		int lat_min = region.lower_right.getLatitudeE6();
		int lat_max = region.upper_left.getLatitudeE6();
		int long_min = region.upper_left.getLongitudeE6();
		int long_max = region.lower_right.getLongitudeE6();
		SQLiteDatabase db = this.database();
		// first find the information ids
		String query =
		" SELECT " +
		" inf.* " +
		" FROM    `traffic_information` AS inf " +
		"   JOIN (" +
		"        SELECT DISTINCT `information_id` " +
		"        FROM `traffic_location` AS loc " +
		"        WHERE loc.`latitudeE6` > " + lat_min +
		"          AND loc.`latitudeE6` < " + lat_max +
		"          AND loc.`longitudeE6` > " + long_min +
		"          AND loc.`longitudeE6` < " + long_max +
		"        UNION " +
		"        SELECT DISTINCT `information_id` " +
		"        FROM `traffic_polypoint` AS pol " +
		"        WHERE pol.`latitudeE6` > " + lat_min +
		"          AND pol.`latitudeE6` < " + lat_max +
		"          AND pol.`longitudeE6` > " + long_min +
		"          AND pol.`longitudeE6` < " + long_max +
		"   ) AS inf_ids " +
		"   ON inf._id=inf_ids.`information_id` " +
		"   ORDER BY inf.`"+TrafficInformationImpl.C__ID+"` ASC";
		
		// The subquery UNIONs ids of records with a location or a polypoint strictly inside the
		// box, so points exactly on an edge do not match; results come sorted by id.
		SQLiteCursor infos = (SQLiteCursor) db.rawQuery(query,null);
		List<TrafficInformationModel> result_list = new ArrayList<TrafficInformationModel>();
		
		// then load each information
		while( infos.moveToNext() ) {
			// Each record is built from the current outer-cursor row before the per-record child
			// queries run, while the outer cursor stays open.
			TrafficInformationImpl info= new TrafficInformationImpl(infos, mContext);
			result_list.add(info);
			// The id read here limits the three child queries; one record therefore costs three
			// extra queries.
			int info_id = infos.getInt(infos.getColumnIndex("_id"));
			// get the related types
			SQLiteCursor typs = (SQLiteCursor) db.rawQuery(
        			new StringBuilder( "SELECT DISTINCT typ.* "+
        								"FROM traffic_type AS typ JOIN traffic_information__types AS inf_typ" +
        								"   ON inf_typ.type_id=typ._id " +
        								"WHERE inf_typ.information_id=" + info_id ).toString(),null);
			List<TrafficTypeModel> types = new ArrayList<TrafficTypeModel>();
			while( typs.moveToNext() ) {
				types.add(new TrafficTypeImpl(typs, mContext));
			}
			typs.close();
			info.setTypes(types);
			// get the related locations
			SQLiteCursor locs = (SQLiteCursor) db.rawQuery(
        			new StringBuilder( "SELECT DISTINCT loc.* "+
        								"FROM `traffic_location` AS loc " +
        								"WHERE loc.information_id=" + info_id ).toString(),null);
			List<TrafficLocationImpl> locations = new ArrayList<TrafficLocationImpl>();
			while( locs.moveToNext() ) {
				locations.add(new TrafficLocationImpl(locs, mContext));
			}
			locs.close();
			info.setLocations(locations);
			// get the related polylines
			SQLiteCursor polys = (SQLiteCursor) db.rawQuery(
        			new StringBuilder( "SELECT DISTINCT loc.* "+
        								"FROM `traffic_polypoint` AS loc " +
        								"WHERE loc.information_id=" + info_id ).toString(),null);
			// Same point loading as the by-id path; no webcams are attached to results from this
			// method.
			List<TrafficPolyPointImpl> polylines = new ArrayList<TrafficPolyPointImpl>();
			while( polys.moveToNext() ) {
				polylines.add(new TrafficPolyPointImpl(polys, mContext));
			}
			polys.close();
			info.setLinePoints(polylines);
		}
		// The outer cursor is closed only after all records are loaded; an exception thrown
		// earlier leaves the method without reaching this close.
		infos.close();
		return result_list;
	}
	
	/**
	 * Get various information for a given map region and id list.
	 * @param region	the mapregion.
	 * @param mInformationsIdList the id list of the information.
	 * @return a list of {@link TrafficInformationModel}s.
	 * @see TIManager#getTIsForMapRegionAndIdList(MapRegion, List)
	 */
	public List<TrafficInformationModel> getTrafficInformationByMapRegionAndIdList(MapRegion region,
			List<String> mInformationsIdList) {
		// Pure pass-through; the filtering by region and id list happens in TIManager.
		return TIManager.instance().getTIsForMapRegionAndIdList(region,mInformationsIdList);
	}

	/**
	 * Request a route calculation.
	 * @param from starting point of the route.
	 * @param to destination of the route.
	 * @param callback the callback for the result.
	 * @return the task.
	 */
	public Request requestRoute(String from, String to,	final ModelHandler callback) {
		Log.d(this,"requestRoute from "+from+" to "+to);
		// The task is returned as a plain Request, not a CancelableRequest, so callers get no
		// cancel method from this type.
		Task__requestRoute task = new Task__requestRoute(mContext,from,to,callback);
		task.execute();
		return task;
	}
	
	/**
	 * Builds a TrafficRouteImpl in the background and sends it, or the exception that stopped it,
	 * to the callback.
	 */
	private class Task__requestRoute extends AsyncTask<Void, Void, Void> implements Request {

		private final Context mContext;
		private final String mFrom;
		private final String mTo;
		private final ModelHandler mCallback;
		private final Message mMsg;

		public Task__requestRoute(Context context, String from, String to, ModelHandler callback) {
			mContext=context;
			mFrom=from;
			mTo=to;
			mCallback = callback;
			// The message is obtained on the calling thread when the task is made; with a null
			// callback no message exists and nothing is sent.
			if( mCallback!=null ) {
				mMsg = mCallback.obtainMessage();
			} else {
				mMsg=null;
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// The callback is also passed into the route itself, so the route may send its own
				// messages besides the final one below.
				TrafficRouteImpl route = new TrafficRouteImpl(mContext,mFrom,mTo,mCallback);
				if(mMsg!=null) {
					mMsg.what = ModelHandler.WHAT__DATA_DELIVERY;
					mMsg.arg1 = ModelHandler.DATA_DELIVERY_ROUTE;
					mMsg.arg2 = 0;
					mMsg.obj = route;
				}
			} catch(Exception e) {             
				// On failure obj holds the exception itself, not null as in the other tasks, so
				// the receiver can inspect the cause.
				if(mMsg!=null) {
					mMsg.what = ModelHandler.WHAT__DATA_ERROR;
					mMsg.arg1 = ModelHandler.ERROR__UNKNOWN;
					mMsg.arg2 = ModelHandler.DATA_DELIVERY_ROUTE;
					mMsg.obj = e;
				}
			} finally {
				// Sending happens in finally, so exactly one message goes out whether the route
				// succeeded or threw.
				if( mCallback!=null ) {
					Log.v(this,"send message: "+mMsg);
					if(mMsg!=null) mCallback.sendMessage(mMsg);
				}
			}
			return null;
		}
		
		
	}

	
	/**
	 * Looks up qot data for a region through QOTManager and delivers it as DATA_DELIVERY_QOT.
	 */
	private class Task__requestQOTForMapRegion extends AsyncTask<Void,Void,Void> implements CancelableRequest {
		private final MapRegion mRegion;
		private final ModelHandler mCallback;
		private final QOTManager mQotMan;
		
		public Task__requestQOTForMapRegion(MapRegion region, ModelHandler callback) {
			mRegion = region;
			mCallback = callback;
			// The manager instance is fetched when the task is created, on the caller's thread.
			mQotMan = QOTManager.instance();
		}

		public boolean cancel() {
			Log.v(this,"canceled");
			return cancel(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Log.v(this,"BEGIN");
			// The lookup has no try/catch here, so an exception ends the task without a message to
			// the callback.
			List<TrafficQotModel> result_list = mQotMan.getQotsForMapRegion(mRegion);
			Message msg;
			if( isCancelled() ) {
				msg = mCallback.obtainMessage(
						ModelHandler.WHAT__DATA_CANCELLED,
						0,0,null);
				Log.v(this,"send cancel: "+msg);
				mCallback.sendMessage(msg);
			} else {
				msg = mCallback.obtainMessage(
						ModelHandler.WHAT__DATA_DELIVERY,
						ModelHandler.DATA_DELIVERY_QOT,0,result_list);
				mCallback.sendMessage(msg);
			}
			return null;
		}
	}
	
	
	/**
	 * Request qot data for a map region.
	 * @param region the limiting area on the map to search for qot data.
	 * @param callback the callback for results.
	 * @return a task that can be canceled.
	 */
	public CancelableRequest requestQOTForMapRegion(MapRegion region,
			final ModelHandler callback) {
		Log.v(this,"requestQOTForMapRegion");
		Task__requestQOTForMapRegion task =
				new Task__requestQOTForMapRegion(region,callback);
		task.execute();
		return task;		
	}


	/**
	 * Filters the in-memory webcam maps by region and delivers the matches as
	 * DATA_DELIVERY_WEBCAMS.
	 */
	private class Task__requestWCForMapRegion extends AsyncTask<Void,Void,Void> implements CancelableRequest {
		private final MapRegion mRegion;
		private final ModelHandler mCallback;
		
		public Task__requestWCForMapRegion(MapRegion region, ModelHandler callback) {
			mRegion = region;
			mCallback = callback;
		}

		public boolean cancel() {
			Log.v(this,"canceled");
			return cancel(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			List<TrafficWebcamModel> result_list = new ArrayList<TrafficWebcamModel>();
			Log.v(this,"BEGIN");
			// The list created above is replaced; the result comes from the in-memory maps, not
			// the database, so it is empty until webcams have been loaded.
			result_list = getWebcamsForMapRegion(mRegion);
			Message msg;
			if( isCancelled() ) {
				msg = mCallback.obtainMessage(
						ModelHandler.WHAT__DATA_CANCELLED,
						0,0,null);
				Log.v(this,"send cancel: "+msg);
				mCallback.sendMessage(msg);
			} else {
				msg = mCallback.obtainMessage(
						ModelHandler.WHAT__DATA_DELIVERY,
						ModelHandler.DATA_DELIVERY_WEBCAMS,0,result_list);
				mCallback.sendMessage(msg);
			}
			return null;
		}
	}

	
	public CancelableRequest requestWebcamsForMapRegion(MapRegion region,
			final ModelHandler callback) {
		Log.v(this,"requestWCForMapRegion");
		Task__requestWCForMapRegion task =
				new Task__requestWCForMapRegion(region,callback);
		task.execute();
		return task;			
	}


	/**
	 * Maps each traffic type to its localized layer label; any type not listed falls to the
	 * generic other label, and a null type throws NullPointerException at the switch.
	 */
	public String getStringForTrafficType(TrafficTypeModel.Type _trafficType_enum) {
		String _type_string = null;
		switch(_trafficType_enum) {
			case TRAFFIC_JAM_AND_PROBLEM:
				_type_string = mContext.getString(R.string.traffic__layers_stau);
				break;
			case TRAFFIC_BLOCK:
				_type_string = mContext.getString(R.string.traffic__layers_sperre);
				break;
			case SNOW_CHAINS:
				_type_string = mContext.getString(R.string.traffic__layers_schneekette);
				break;
			case CONSTRUCTION:
				_type_string = mContext.getString(R.string.traffic__layers_baustelle);
				break;
			case WEBCAM:
				_type_string = mContext.getString(R.string.traffic__layers_webcam);
				break;
			default:
				_type_string = mContext.getString(R.string.traffic__layers_andere);
				break;
		}
		return _type_string;
	}
	
	
	/**
	 * Picks the checkbox drawable for a layer with the same case mapping as
	 * getStringForTrafficType, so label and icon stay paired.
	 */
	public Drawable getLayerSelectDrawableForTrafficType(TrafficTypeModel.Type _trafficType_enum) {
		Drawable _layer_drawable = null;
		switch(_trafficType_enum) {
			case TRAFFIC_JAM_AND_PROBLEM:
				_layer_drawable = mContext.getResources().getDrawable(R.drawable.traffic__checkbox_stau);
				break;
			case TRAFFIC_BLOCK:
				_layer_drawable = mContext.getResources().getDrawable(R.drawable.traffic__checkbox_sperre);
				break;
			case SNOW_CHAINS:
				_layer_drawable = mContext.getResources().getDrawable(R.drawable.traffic__checkbox_schneekette);
				break;
			case CONSTRUCTION:
				_layer_drawable = mContext.getResources().getDrawable(R.drawable.traffic__checkbox_baustelle);
				break;
			case WEBCAM:
				_layer_drawable = mContext.getResources().getDrawable(R.drawable.traffic__checkbox_webcam);
				break;
			default:
				_layer_drawable = mContext.getResources().getDrawable(R.drawable.traffic__checkbox_andere);
				break;
		}
		return _layer_drawable;
		
	}

	/**
	 * Adds to whichever map is current; during a reload that is the fresh map, while readers keep
	 * using mOldWebcams.
	 */
	public void addTWC(TrafficWebcamModel w) {
		synchronized ( mWebcams ) {
			mWebcams.put(w.getTalvenexId(),w);
		}
	}

	/**
	 * Reads the old map while a reload is in progress and the current map otherwise, so a search
	 * never sees a half-filled list.
	 */
	public List<TrafficWebcamModel> getWebcamsForMapRegion(MapRegion region) {
		Log.v(this,"mWebcams.size: "+mWebcams.size());
		List<TrafficWebcamModel> result = new ArrayList<TrafficWebcamModel>();
		// mOldWebcams is read once into a local, so the null check and the use below refer to the
		// same map even if refreshedWC clears the field in between.
		Map<String, TrafficWebcamModel> tmpWCList = mOldWebcams;
		if ( mWCUpdating && tmpWCList != null ) {
			Log.v(this,"Using oldWebcamList");
		} else {
			tmpWCList = mWebcams;
			Log.v(this,"Using current webcamList");
		}
		// Locks the chosen map itself, which matches the lock addTWC takes when that map is the
		// current one.
		synchronized ( tmpWCList ) {
			Collection<TrafficWebcamModel> cams = tmpWCList.values();
			for ( TrafficWebcamModel wc : cams) {
				if ( wc.isInMapRegion(region) ) {
					result.add(wc);
				}
			}
		}
		Log.v(this,"result.size: "+result.size());
		return result;
	}

	/**
	 * Uses the same old-or-current choice as getWebcamsForMapRegion; it returns null for an
	 * unknown id.
	 */
	public TrafficWebcamModel getWebcamForId(String id) {
		Map<String, TrafficWebcamModel> tmpWCList = mOldWebcams;
		return mWCUpdating && tmpWCList != null ? tmpWCList.get(id) : mWebcams.get(id);
	}

	/**
	 * Optionally deletes every webcam row, then starts a new in-memory map; readers keep the old
	 * one until refreshedWC is called.
	 */
	public void clearWC(boolean clearDBAsWell) {
		// Clear DB
		if(clearDBAsWell) {
			SQLiteDatabase db = database();
			Log.v(this,"start deleting webcams from db..");
			db.delete(TrafficWebcamImpl.TABLE, null, null);
			Log.v(this,"finished deleting webcams from db..");
		}
		// Start a new map, readers use the old one until refreshedWC()
		synchronized (mWebcams) {
			// With an empty map nothing is swapped and mWCUpdating stays unchanged, so readers
			// keep reading the current map as it fills.
			if (!mWebcams.isEmpty()) {
				Log.v(this, "Switching to old WebcamList");
				mWCUpdating = true;
				mOldWebcams = mWebcams;
				mWebcams = new TreeMap<String, TrafficWebcamModel>();
			}
		}
	}

	/**
	 * Ends a reload: readers go back to mWebcams, and the old map is released.
	 */
	public void refreshedWC() {
		synchronized ( mWebcams ) {
			Log.v(this,"webcams refreshed");
			mWCUpdating=false;
			mOldWebcams = null;
		}
	}

	/**
	 * Counts only the current map, which can be lower than the old one while a reload is filling
	 * it.
	 */
	public int getWCCount() {
		return mWebcams.size();
	}

	/**
	 * Rebuilds the in-memory webcam map from the database on a plain thread, then reports
	 * WHAT__REFRESHED with REFRESHED__WEBCAMS, or WHAT__REFRESH_ERROR, to the callback.
	 */
	private void loadWebcamsFromDB(final ModelHandler callback) {
		// load in a separate thread
		Thread th = new Thread(new Runnable() {
			public void run() {
				try {
					Log.v(this, "start loading webcams from db..");
					SQLiteDatabase _database = database();
					SQLiteCursor _cursor = (SQLiteCursor) _database.query(TrafficWebcamImpl.TABLE, null, null, null, null, null, null);
					try {
						// The swap happens only after the query succeeds, so a failing query
						// leaves the current map untouched.
						clearWC(false);
						while (_cursor.moveToNext()) {
							addTWC(new TrafficWebcamImpl(_cursor, TrafficDataManager.this.mContext));
						}
					} finally {
						_cursor.close();
					}
					// Called after the cursor is closed, so readers switch to the new map only
					// once it holds every row.
					refreshedWC();
					Message msg = callback.obtainMessage();
					msg.what = ModelHandler.WHAT__REFRESHED;
					msg.arg1 = ModelHandler.REFRESHED__WEBCAMS;
					callback.sendMessage(msg);
				} catch (Exception e) {
					// The error message carries ERROR__UNKNOWN in arg1 and REFRESHED__WEBCAMS in
					// arg2, the same layout as the other refresh errors.
					Log.v(this, e);
					Message msg = callback.obtainMessage();
					msg.what = ModelHandler.WHAT__REFRESH_ERROR;
					msg.arg1 = ModelHandler.ERROR__UNKNOWN;
					msg.arg2 = ModelHandler.REFRESHED__WEBCAMS;
					callback.sendMessage(msg);
				}
				Log.v(this, "finished loading webcams from db..");
			}
		});
		th.start();
	}

	/**
	 * Runs at most one qot refresh at a time across all instances: a task started while another
	 * runs only adds its callback to the running task and ends, and every collected callback gets
	 * the one shared result.
	 */
	private static class Task__requestQOTRefresh extends AsyncTask<Void, Void, Void> {
		private static final Object sLock = new Object();
		private static Task__requestQOTRefresh sCurrentTask = null;
		
		private final Context mContext;
		private final ModelHandler mGivenCallback;
		/**
		 * Filled only on the task that is running; later tasks add their callbacks to this list
		 * instead of their own.
		 */
		private final List<ModelHandler> mCallbacks = new ArrayList<ModelHandler>(1);

		public Task__requestQOTRefresh(Context context, ModelHandler callback) {
			this.mContext = context;
			this.mGivenCallback = callback;
		}
		
		protected Void doInBackground(Void... params) {
			Exception err_msg = null;
			boolean result = false;
			// The first task to enter claims sCurrentTask; every task, including that one, then
			// adds its non-null callback to the running task's list.
			synchronized(sLock) {
				if( sCurrentTask==null ) {
					sCurrentTask = this;
				}
				if( mGivenCallback!=null ) {
					sCurrentTask.mCallbacks.add(mGivenCallback);
				}
				// A task that found another refresh running stops here; its caller is told when
				// the running one finishes.
				if( sCurrentTask!=this ) {
					return null; // nothing to do								
				}
			}
			result = true;
			try {
				// The refresher gets a null callback, so its outcome reaches callers only through
				// the result flag and the messages sent below.
				RefreshTrafficQotsTask qotsRefresher = new RefreshTrafficQotsTask(mContext,null);
				result&=qotsRefresher.doWork();
				Log.v(this,"got QOT parser result: "+result);								
			} catch (Exception e) {
				Log.e(this,e);
				result = false;
				err_msg = e;
			} finally {
				// The slot is cleared before callbacks are notified, so a new request after this
				// point starts a fresh refresh, not joining a finished list.
				synchronized(sLock) {
					sCurrentTask=null;
				}
				// All callbacks get the same outcome: REFRESHED__QOT on success, or REFRESH_ERROR
				// with the exception in obj.
				for( ModelHandler callback : mCallbacks) {
					Message m = callback.obtainMessage(0,0,0,null);
					if(result) {
						m.what = ModelHandler.WHAT__REFRESHED;
						m.arg1 = ModelHandler.REFRESHED__QOT;
					} else {
						m.what = ModelHandler.WHAT__REFRESH_ERROR;
						m.arg1 = ModelHandler.ERROR__UNKNOWN;
						m.arg2 = ModelHandler.REFRESHED__QOT;
						m.obj = err_msg;
					}
					Log.d(this,"sending message: "+m);
					callback.sendMessage(m);
				}
			}
			return null;
		}
    }

	/**
	 * Same single-running-task merging as the qot refresh, applied to downloading and parsing
	 * traffic information into TIManager.
	 */
	static class Task__requestTIRefresh extends AsyncTask<Void, Void, Void> {
		private final static Object sLock = new Object();
		private static Task__requestTIRefresh sCurrentTask = null;
		
		private final Context mContext;
		private final ModelHandler mGivenCallback;
		private final List<ModelHandler> mCallbacks = new ArrayList<ModelHandler>(1);
		/**
		 * Store that parsing fills; it is also asked for its count to decide whether an etag may
		 * be sent.
		 */
		final TIManager mTMan;
		/**
		 * Next id given to a parsed record; it starts at 0 for each task, so ids run 0, 1, 2
		 * within one refresh.
		 */
		int mTrafficInformationCount = 0;
		/**
		 * Set by doWork when the server's data is judged more than an hour old; reported to
		 * callbacks in arg2.
		 */
		private boolean mTrafficDataOutdated=false;
		
		public Task__requestTIRefresh(Context context, ModelHandler callback) {
			this.mContext = context;
			this.mGivenCallback = callback;
			this.mTMan = TIManager.instance();
		}
		
		protected Void doInBackground(Void... params) {
			Exception err_msg = null;
			boolean result = false;
			// Claim-or-join under a shared lock, as in the qot task, so only one download runs at
			// a time.
			synchronized(sLock) {
				if( sCurrentTask==null ) {
					sCurrentTask = this;
				}
				if( mGivenCallback!=null ) {
					sCurrentTask.mCallbacks.add(mGivenCallback);
				}
				if( sCurrentTask!=this ) {
					return null; // nothing to do								
				}
			}
			result = true;
			try {
				result&=doWork();
				Log.v(this,"got TI parser result: "+result);								
			} catch (Exception e) {
				Log.e(this,e);
				result = false;
				err_msg = e;
			} finally {
				synchronized(sLock) {
					sCurrentTask=null;
				}
				for( ModelHandler callback : mCallbacks) {
					Message m = callback.obtainMessage(0,0,0,null);
					if(result) {
						m.what = ModelHandler.WHAT__REFRESHED;
						m.arg1 = ModelHandler.REFRESHED__INFORMATIONS;
						// On success arg2 tells callers whether the refreshed data was judged
						// outdated or up to date.
						if(mTrafficDataOutdated) {
							m.arg2=ModelHandler.REFRESHED_INFORMATIONS_OUTDATED;
						} else {
							m.arg2=ModelHandler.REFRESHED_INFORMATIONS_UPTODATE;
						}
					} else {
						m.what = ModelHandler.WHAT__REFRESH_ERROR;
						m.arg1 = ModelHandler.ERROR__UNKNOWN;
						m.arg2 = ModelHandler.REFRESHED__INFORMATIONS;
						m.obj = err_msg;
					}
					Log.d(this,"sending message: "+m);
					callback.sendMessage(m);
				}
				
			}
			Log.v(this,"registered callbacks: "+mCallbacks.size());
			return null;
		}
		
		/**
		 * Downloads traffic events, possibly twice, and parses them into TIManager only when the
		 * data changed or the store is empty; it returns false if parsing reports failure.
		 */
		private boolean doWork() throws Exception {
			
			boolean result = true;
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodGet();
			request.setUrlPath(R.string.traffic__events_url_path);
			String oldEtag = getSavedEtag();
			// The saved etag is sent only when TIManager already holds records, so an empty store
			// always asks for a full body.
			if( mTMan.getTICount()!=0 ) {
				request.setEtag(oldEtag);
			}
			// The same query parameter is sent on the first request and on any refetch below.
			request.addGetParam("force_web_webcams", "1");
			HttpBackendResponse response = TalvenexHttpBackend
					.instance(mContext).execute(request);
			String newEtag = response.getEtag();
			Log.v(this,"status_code = " +response.getStatusCode());
			Log.v(this,"Old etag = " + oldEtag);
			Log.v(this,"New etag = " + newEtag);
			// The new etag is saved before any checks, so even a response later judged outdated
			// sets the etag for the next run.
			saveEtag(newEtag);
			// check if data is outdated
			if(isOutdatedTrafficData(response)) {
				// New content that is still old is only flagged outdated when the status is 200;
				// unchanged content is fetched again below.
				if((response.getStatusCode()==304 || oldEtag.equals(response.getEtag()))==false) {
					if(response.getStatusCode()==200) {
						mTrafficDataOutdated=true;
					}
				} else {
					// fetch data again
					HttpBackendRequest request2 = new HttpBackendRequest(mContext);
					// The refetch sends no etag, so the server cannot answer it with 304 by etag;
					// its etag and last-modified replace the saved ones.
					request2.setMethodGet();
					request2.setUrlPath(R.string.traffic__events_url_path);
					request2.addGetParam("force_web_webcams", "1");
					response = TalvenexHttpBackend
							.instance(mContext).execute(request2);
					saveEtag(response.getEtag());
					if(isOutdatedTrafficData(response)) {
						mTrafficDataOutdated=true;
					}
				}
			}
			Log.v(this,"TICount: "+mTMan.getTICount());
			// Parsing runs when the final response is new content or the store is empty; for
			// example a 304 with a non-empty store skips parsing, and a refetch that comes back
			// with the saved etag also skips it unless the store is empty.
			if((response.getStatusCode()==304 || oldEtag.equals(response.getEtag()))==false ||
					mTMan.getTICount()==0) {
				InputStream instream = response.getInputStream();
				JsonParser jacksonLexer = null;
				try {
					jacksonLexer = sJacksonFactory.createJsonParser(instream);
					// Each parsed record gets the next sequential id and is pushed into TIManager
					// as soon as the parser reports it.
					TrafficEventsParserHandler handler = new TrafficEventsParserHandler() {
						@Override
						public void traffic_information(TrafficInformationImpl t) {
							t.setId(mTrafficInformationCount++);
							mTMan.addTI(t);
						}
					}; 
					// The store is emptied right before parsing, so records from the previous
					// download are dropped even if parsing then fails.
					mTMan.clear();
					TrafficEventsParser parser = new TrafficEventsParser(jacksonLexer,mContext,handler);
					Log.v(this,"start parsing");
					result &= parser.parse();
					Log.v(this,"finished parsing");
					// Signals the store that a full parse pass has finished; it runs only when
					// parse() returns without throwing.
					mTMan.refreshed();
				} finally {
					// Parser and stream are closed in finally whether parsing succeeded or threw;
					// the exception still goes up to doInBackground.
					if( jacksonLexer!=null ) {
						jacksonLexer.close();
					}
					if( instream!=null ) {
						instream.close();
					}
				}
			} else {
				Log.i(this,"traffic data did not change");
			}
			return result;
		}
		
		/**
		 * Compares the response's last-modified time with the server's own time; data counts as
		 * outdated when the gap is over one hour.
		 */
		private boolean isOutdatedTrafficData(HttpBackendResponse response) {
			boolean outdated=false;
			String lastModifiedString;
			// A 304 has no fresh last-modified, so the value saved from the last non-304 response
			// is used; any other status saves its own value for later.
			if(response.getStatusCode()==304) {
				lastModifiedString = getLastKnownLastModified();
			} else {
				lastModifiedString = response.getLastModified();
				saveLastKnownLastModified(lastModifiedString);
			}
			String serverTimeString = response.getServerTime();
			Log.v(this,"date modified: "+lastModifiedString+", servertime: "+serverTimeString);
			// Both header strings are parsed with an English-locale HTTP-style date pattern, so
			// the device language does not break parsing of day and month names.
			SimpleDateFormat _format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",Locale.US);
			Log.v(this,"Locale is: "+response.getLocale());
			Log.v(this,"date calculated: "+(_format.format(new Date(1308236040000L))));
			try {
				Date lmDate=_format.parse(lastModifiedString);
				Date stDate=_format.parse(serverTimeString);
				Calendar stCal = new GregorianCalendar();
				stCal.setTime(stDate);
				Calendar lmCal = new GregorianCalendar();
				lmCal.setTime(lmDate);
				// A server time 90 minutes after last-modified gives diff 5400000, above 3600000,
				// so outdated; a gap of exactly 60 minutes gives 3600000 and is not outdated.
				long diff = stCal.getTimeInMillis()-lmCal.getTimeInMillis();
				Log.v(this,"diff: "+diff);
				if(diff>3600000L) {
					outdated=true;
				}
			} catch (Exception e) {
				// A missing or unparsable time, such as a null saved last-modified, is logged and
				// leaves the result false, so the data counts as current.
				Log.w(this,e);
			}
			return outdated;
		}
		
		/**
		 * Stored in a private preferences file named by traffic__sett_key; commit writes
		 * synchronously on this background thread.
		 */
		private void saveEtag(String etag) {
			SharedPreferences _prefs = mContext.getSharedPreferences(mContext.getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
			SharedPreferences.Editor _editor = _prefs.edit();
			_editor.putString(mContext.getString(R.string.traffic__etag_key), etag);
			_editor.commit();
		}
		
		private String getSavedEtag() {
			SharedPreferences _prefs = mContext.getSharedPreferences(mContext.getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
			
			// Defaults to the empty string, so the equals checks in doWork always have a non-null
			// value to call on.
			return _prefs.getString(mContext.getString(R.string.traffic__etag_key), "");
		}
		
		private String getLastKnownLastModified() {
			SharedPreferences _prefs = mContext.getSharedPreferences(mContext.getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
			
			// Defaults to null when nothing was saved yet, which makes the outdated check fall
			// into its catch and report not outdated.
			return _prefs.getString(mContext.getString(R.string.traffic__lastmodified_key), null);
		}
		
		/**
		 * Called only from isOutdatedTrafficData for responses that are not 304.
		 */
		private void saveLastKnownLastModified(String lastModifiedString) {
			SharedPreferences _prefs = mContext.getSharedPreferences(mContext.getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
			SharedPreferences.Editor _editor = _prefs.edit();
			_editor.putString(mContext.getString(R.string.traffic__lastmodified_key), lastModifiedString);
			_editor.commit();
		}
    }
	
	
	
}
