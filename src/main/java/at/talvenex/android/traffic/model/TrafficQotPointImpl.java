/*
 * Maps one row of traffic_qot_point to a point holding a GeoPoint in microdegrees, the owning
 * QOT's id and its order along the line. The cursor constructor reads a stored row, and
 * fieldsToContentValues writes the fields back. TrafficQotImpl sets the QOT id and ordering before
 * inserting.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import com.google.android.maps.GeoPoint;

public class TrafficQotPointImpl extends TrafficImpl implements TrafficQotPointModel {

    public static final String TABLE = "traffic_qot_point";
    public static final String C_QOT_ID = "qot_id";
    public static final String C_LATITUDE_E6 = "latitudeE6";
    public static final String C_LONGITUDE_E6 = "longitudeE6";
    public static final String C_ORDERING = "ordering";
    private Long mQotId;
    private GeoPoint mGeoPoint;
    private int mOrdering;

    public TrafficQotPointImpl(Context context) {
        super(TABLE, context);
    }

    public TrafficQotPointImpl(SQLiteCursor c, Context context) {
        super(c, TABLE, context);
        // Columns are read by name, so the query must select all four of them.
        mQotId = c.getLong(c.getColumnIndex(C_QOT_ID));
        mGeoPoint = new GeoPoint(
                c.getInt(c.getColumnIndex(C_LATITUDE_E6)),
                c.getInt(c.getColumnIndex(C_LONGITUDE_E6))
        );
        mOrdering = c.getInt(c.getColumnIndex(C_ORDERING));
    }

    @Override
    protected void fieldsToContentValues(ContentValues values) {
        super.fieldsToContentValues(values);
        values.put(C_QOT_ID, mQotId);
        values.put(C_LATITUDE_E6, mGeoPoint.getLatitudeE6());
        values.put(C_LONGITUDE_E6, mGeoPoint.getLongitudeE6());
        values.put(C_ORDERING, mOrdering);
    }

    @Override
    public long getQotId() {
        return mQotId;
    }

    @Override
    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    @Override
    public int getOrdering() {
        return mOrdering;
    }

    public void setQotId(Long qot_id) {
        this.mQotId = qot_id;
    }

    public void setGeoPoint(GeoPoint location) {
        this.mGeoPoint = location;
    }

    public void setOrdering(int ordering) {
        this.mOrdering = ordering;
    }

    /**
     * Degrees are scaled to microdegrees and truncated toward zero, so 16.5 becomes 16500000. A
     * missing point supplies 0 for the other axis, so both setters together give the full point.
     */
    public void setLatitude(Double latitude) {
        int tmpLatitudeE6 = (int) (latitude * 1E6);
        int tmpLongitudeE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLongitudeE6();
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }

    public void setLongitude(Double longitude) {
        int tmpLatitudeE6 = (mGeoPoint == null) ? 0 : mGeoPoint.getLatitudeE6();
        int tmpLongitudeE6 = (int) (longitude * 1E6);
        mGeoPoint = new GeoPoint(tmpLatitudeE6, tmpLongitudeE6);
    }
}
