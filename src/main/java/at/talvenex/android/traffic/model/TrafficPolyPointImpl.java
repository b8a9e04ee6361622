/*
 * Maps one row of the traffic_polypoint table to a point object that holds a GeoPoint in
 * microdegrees, the id of the information row it belongs to, and its place in the sequence. The
 * cursor constructor reads a stored row, and fieldsToContentValues writes the fields back after
 * the base class's own. The coordinate setters rebuild the GeoPoint one axis at a time and keep
 * the other axis.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import com.google.android.maps.GeoPoint;

public class TrafficPolyPointImpl extends TrafficImpl implements
        TrafficPolyPointModel {

    public static final String C_INFORMATION_ID = "information_id";
    public static final String C_LATITUDE_E6 = "latitudeE6";
    public static final String C_LONGITUDE_E6 = "longitudeE6";
    public static final String C_ORDERING = "ordering";
    public static final String TABLE = "traffic_polypoint";

    private Long mInformationId;
    private GeoPoint mGeoPoint;
    private int mOrdering;

    public TrafficPolyPointImpl(Context context) {
        super(TABLE, context);
    }

    protected TrafficPolyPointImpl(SQLiteCursor c, Context context) {
        super(c, TABLE, context);
        // Columns are looked up by name, so the query behind the cursor must select all four of
        // them.
        mInformationId = c.getLong(c.getColumnIndex(C_INFORMATION_ID));
        mGeoPoint = new GeoPoint(
                c.getInt(c.getColumnIndex(C_LATITUDE_E6)), c.getInt(c
                        .getColumnIndex(C_LONGITUDE_E6)));
        mOrdering = c.getInt(c.getColumnIndex(C_ORDERING));
    }

    @Override
    protected void fieldsToContentValues(ContentValues values) {
        super.fieldsToContentValues(values);
        values.put(C_INFORMATION_ID, mInformationId);
        values.put(C_LATITUDE_E6, mGeoPoint.getLatitudeE6());
        values.put(C_LONGITUDE_E6, mGeoPoint.getLongitudeE6());
        values.put(C_ORDERING, mOrdering);
    }

    @Override
    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    @Override
    public long getInformationId() {
        return mInformationId;
    }

    @Override
    public int getOrdering() {
        return mOrdering;
    }

    public void setGeoPoint(GeoPoint location) {
        this.mGeoPoint = location;
    }

    public void setInformationId(Long information_id) {
        this.mInformationId = information_id;
    }

    public void setOrdering(int ordering) {
        this.mOrdering = ordering;
    }

    /**
     * Degrees are scaled to microdegrees and truncated toward zero, so 16.5 becomes 16500000. With
     * no point yet, the longitude starts at 0, so calling setLatitude and setLongitude in either
     * order yields the full point.
     */
    public void setLatitude(Double latitude) {
        int tmpLatitudeE6 = (int) (latitude * 1E6);
        int tmpLongitudeE6 = mGeoPoint == null ? 0 : mGeoPoint
                .getLongitudeE6();
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }

    /**
     * The Long is taken as already in microdegrees and only narrowed to int, so 48200000L stays
     * 48200000. A null argument fails on unboxing.
     */
    public void setLatitude(Long latitude) {
        int tmpLatitudeE6 = (int) (long) latitude;
        int tmpLongitudeE6 = mGeoPoint == null ? 0 : mGeoPoint
                .getLongitudeE6();
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }

    /**
     * Parses decimal degrees, then scales and truncates like the Double overload. Text that is not
     * a number makes parseDouble throw NumberFormatException.
     */
    public void setLatitude(String latitude) {
        Double tmpLatitudeE6Double = Double.parseDouble(latitude) * 1E6;
        int tmpLatitudeE6 = (int) (tmpLatitudeE6Double.doubleValue());
        int tmpLongitudeE6 = mGeoPoint == null ? 0 : mGeoPoint
                .getLongitudeE6();
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }

    /**
     * Keeps the current latitude, or uses 0 when no point exists yet.
     */
    public void setLongitude(Double longitude) {
        int tmpLatitudeE6 = mGeoPoint == null ? 0 : mGeoPoint.getLatitudeE6();
        int tmpLongitudeE6 = (int) (longitude * 1E6);
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }

    public void setLongitude(Long longitude) {
        int tmpLatitudeE6 = mGeoPoint == null ? 0 : mGeoPoint.getLatitudeE6();
        int tmpLongitudeE6 = (int) (long) longitude;
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }

    public void setLongitude(String longitude) {
        int tmpLatitudeE6 = mGeoPoint == null ? 0 : mGeoPoint.getLatitudeE6();
        Double tmpLongitudeE6Double = Double.parseDouble(longitude) * 1E6;
        int tmpLongitudeE6 = (int) (tmpLongitudeE6Double.doubleValue());
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }

}
