/*
 * Represents one point of a route's polyline, stored as a route_polypoint row holding its route
 * id, latitude and longitude in microdegrees, and its position along the route. It is built either
 * from a cursor row or through setters. fieldsToContentValues writes the same four columns after
 * the superclass's values.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import com.google.android.maps.GeoPoint;

public class TrafficRoutePointImpl extends TrafficImpl implements TrafficRoutePointModel {

	// <meta data>
	public final static String TABLE = "route_polypoint";
	public final static String C_ROUTE_ID = "route_id";
	public final static String C_LATITUDE_E6 = "latitudeE6";
	public final static String C_LONGITUDE_E6 = "longitudeE6";
	public final static String C_ORDERING = "ordering";
	// </meta data>

	private Long mRouteId;
	private GeoPoint mGeoPoint;
	/**
	 * The position along the route; TrafficRouteImpl.addLinePoints sets it to the point's index in
	 * its list.
	 */
	private Integer mOrdering;
	
	
	public TrafficRoutePointImpl(Context context) {
		super(TABLE, context);
	}
	

	/**
	 * Reads the cursor's current row, which must contain all four columns.
	 */
	protected TrafficRoutePointImpl(SQLiteCursor c, Context context) {
		super(c, TABLE, context);
		
		mRouteId = c.getLong(c.getColumnIndex(C_ROUTE_ID));
		mGeoPoint = new GeoPoint(c.getInt(c.getColumnIndex(C_LATITUDE_E6)),
				c.getInt(c.getColumnIndex(C_LONGITUDE_E6)));
		mOrdering = c.getInt(c.getColumnIndex(C_ORDERING));
	}
	
	@Override
	protected void fieldsToContentValues(ContentValues values) {
		super.fieldsToContentValues(values);
		
		values.put(C_ROUTE_ID, mRouteId);
		// mGeoPoint must be set before this runs, because both coordinates are read from it.
		values.put(C_LATITUDE_E6, mGeoPoint.getLatitudeE6());
		values.put(C_LONGITUDE_E6, mGeoPoint.getLongitudeE6());
		values.put(C_ORDERING, mOrdering);
	}

	@Override
	public GeoPoint getGeoPoint() {
		return mGeoPoint;
	}

	@Override
	public Long getRouteId() {
		return mRouteId;
	}

	@Override
	public Integer getOrdering() {
		return mOrdering;
	}

	public void setGeoPoint(GeoPoint location) {
		mGeoPoint = location;
	}

	public void setRouteId(Long routeId) {
		mRouteId = routeId;
	}

	public void setOrdering(Integer ordering) {
		mOrdering = ordering;
	}

	
	/**
	 * Converts degrees to microdegrees by multiplying by 1e6 and truncating toward zero, so 48.25
	 * becomes 48250000. The longitude already held is kept, or 0 if none is set yet, and a new
	 * GeoPoint replaces the old one.
	 */
	public void setLatitude(Double lat) {
		int latE6 = (int) (lat * 1e6);
		int lngE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLongitudeE6();
		
		mGeoPoint = new GeoPoint(latE6, lngE6);
	}
	
	/**
	 * The value is taken as microdegrees, with no scaling.
	 */
	public void setLatitude(Long lat) {
		int latE6 = lat.intValue();
		int lngE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLongitudeE6();
		
		mGeoPoint = new GeoPoint(latE6, lngE6);
	}	
	
	public void setLatitude(String lat) {
		// The string is parsed as decimal degrees; for example, "16.5" gives 16500000. Text that
		// is not a number throws NumberFormatException.
		int latE6 = (int) (Double.parseDouble(lat) * 1e6);
		int lngE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLongitudeE6();
		
		mGeoPoint = new GeoPoint(latE6, lngE6);
	}	

	/**
	 * The longitude setters mirror the latitude ones, keeping the existing latitude, so the two
	 * kinds of setter can be called in either order.
	 */
	public void setLongitude(Double lng) {
		int latE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLatitudeE6();
		int lngE6 = (int) (lng * 1e6);
		
		mGeoPoint = new GeoPoint(latE6, lngE6);
	}	
	
	public void setLongitude(Long lng) {
		int latE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLatitudeE6();
		int lngE6 = lng.intValue();
		
		mGeoPoint = new GeoPoint(latE6, lngE6);
	}
	
	public void setLongitude(String lng) {
		int latE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLatitudeE6();
		int lngE6 = (int) (Double.parseDouble(lng) * 1e6);
		
		mGeoPoint = new GeoPoint(latE6, lngE6);
	}	
}
