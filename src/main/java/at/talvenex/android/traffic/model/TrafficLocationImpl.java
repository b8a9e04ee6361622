/*
 * Stores one ordered point of a traffic report in the traffic_location table, linked to its report
 * by information_id. The coordinates are kept as a GeoPoint in E6 units. Each latitude or
 * longitude setter builds a new point that keeps the other coordinate, using 0 for it when no
 * point exists yet. Rows are written through fieldsToContentValues and read back by the cursor
 * constructor.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import com.google.android.maps.GeoPoint;

public class TrafficLocationImpl extends TrafficImpl implements TrafficLocationModel {
    //region Database constants
    public static final String TABLE = "traffic_location";

    public static final String C_INFORMATION_ID = "information_id";
    public static final String C_LATITUDE_E6 = "latitudeE6";
    public static final String C_LONGITUDE_E6 = "longitudeE6";
    public static final String C_ORDERING = "ordering";
    //endregion

    //region Attributes
    private Long mInformationId;
    /**
     * Must be set before saving, since fieldsToContentValues reads both coordinates from it.
     */
    private GeoPoint mGeoPoint;
    /**
     * Position within the report's points; setLocationsFromEncodedString numbers them from 0 in
     * decoded order.
     */
    private int mOrdering;
    //endregion

    /**
     * Creates a new empty TrafficLocationImpl.
     *
     * @param context
     */
    public TrafficLocationImpl(Context context) {
        super(TABLE, context);
    }

    protected TrafficLocationImpl(SQLiteCursor c, Context context) {
        super(c, TABLE, context);

        this.mInformationId = c.getLong(c.getColumnIndex(TrafficLocationImpl.C_INFORMATION_ID));

        this.mGeoPoint = new GeoPoint(
            c.getInt(c.getColumnIndex(TrafficLocationImpl.C_LATITUDE_E6)),
            c.getInt(c.getColumnIndex(TrafficLocationImpl.C_LONGITUDE_E6))
        );
        this.mOrdering = c.getInt(c.getColumnIndex(TrafficLocationImpl.C_ORDERING));
    }

    @Override
    protected void fieldsToContentValues(ContentValues values) {
        super.fieldsToContentValues(values);
        values.put(C_INFORMATION_ID, this.mInformationId);
        values.put(C_LATITUDE_E6, this.mGeoPoint.getLatitudeE6());
        values.put(C_LONGITUDE_E6, this.mGeoPoint.getLongitudeE6());
        values.put(C_ORDERING, this.mOrdering);
    }

    //region Getters
    @Override
    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    /**
     * Unboxes the Long field, so it throws NullPointerException while no information id has been
     * set.
     */
    @Override
    public long getInformationId() {
        return mInformationId;
    }

    @Override
    public int getOrdering() {
        return mOrdering;
    }
    //endregion

    //region Setters
    public void setGeoPoint(GeoPoint location) {
        this.mGeoPoint = location;
    }

    public void setInformationId(Long information_id) {
        this.mInformationId = information_id;
    }

    public void setOrdering(int order) {
        this.mOrdering = order;
    }

    /**
     * Scales degrees to E6 and truncates toward zero; for example, 48.2081743 becomes 48208174.
     */
    public void setLatitude(Double lat) {
        int latE6 = (int)(lat*Math.pow(10, 6));
        int lngE6 = mGeoPoint == null ? 0 : mGeoPoint.getLongitudeE6();
        mGeoPoint = new GeoPoint(latE6, lngE6);
    }
    /**
     * Takes a value already in E6 units; the cast keeps only the low 32 bits of a long outside int
     * range.
     */
    public void setLatitude(Long lat) {
        int latE6 = (int)(long)lat;
        int lngE6 = mGeoPoint == null ? 0 : mGeoPoint.getLongitudeE6();
        mGeoPoint = new GeoPoint(latE6, lngE6);
    }
    /**
     * Parses decimal degrees. A malformed string throws NumberFormatException before mGeoPoint is
     * replaced, so the old point stays.
     */
    public void setLatitude(String lat) {
        int latE6 = (int)(Double.parseDouble(lat)*Math.pow(10, 6));
        int lngE6 = mGeoPoint == null ? 0 : mGeoPoint.getLongitudeE6();
        mGeoPoint = new GeoPoint(latE6, lngE6);
    }

    /**
     * The longitude setters mirror the latitude ones and keep the current latitude, or 0 when
     * there is no point yet.
     */
    public void setLongitude(Double lng) {
        int latE6 = mGeoPoint == null ? 0 : mGeoPoint.getLatitudeE6();
        int lngE6 = (int)(lng*Math.pow(10, 6));
        mGeoPoint = new GeoPoint(latE6, lngE6);
    }
    public void setLongitude(Long lng) {
        int latE6 = mGeoPoint == null ? 0 : mGeoPoint.getLatitudeE6();
        int lngE6 = (int)(long)lng;
        mGeoPoint = new GeoPoint(latE6, lngE6);
    }
    public void setLongitude(String lng) {
        int latE6 = mGeoPoint == null ? 0 : mGeoPoint.getLatitudeE6();
        int lngE6 = (int)(Double.parseDouble(lng)*Math.pow(10, 6));
        mGeoPoint = new GeoPoint(latE6, lngE6);
    }
    //endregion Setters
}
