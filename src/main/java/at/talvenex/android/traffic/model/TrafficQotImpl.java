/*
 * Represents one QOT row in traffic_qot with a type and an ordered list of point objects stored in
 * traffic_qot_point. Points arrive as ready objects through setQotPoints or addQotPoint, or by
 * decoding an encoded polyline string, which also computes a bounding box in microdegrees.
 * doInsertComplexFields and doUpdateComplexFields write the points with this row's m_id.
 * isInMapRegion tests the bounding box against a visible map region.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pepper.android.map.GooglePolylineCoder;
import pepper.android.map.MapRegion;

public class TrafficQotImpl extends TrafficImpl implements TrafficQotModel {

    public static final String TABLE = "traffic_qot";
    public static final String TABLE_RELATION__QOT_TYPE  = "traffic_qot__qot_type";
    public static final String C_QOT_TYPE = "qot_type";
    private final Context mContext;
    private TrafficQotTypeModel mType;
    private List<TrafficQotPointImpl> mPoints;

    /**
     * The bounding box starts inverted, with max below min. A QOT with no decoded points is
     * therefore reported outside any region whose edges lie strictly within ±90° and ±180°.
     */
    private int maxLat = -90000000;
    private int maxLon = -180000000;
    private int minLat = 90000000;
    private int minLon = 180000000;

    public TrafficQotImpl(Context context) {
        super(TABLE, context);
        this.mContext = context;
    }

    /**
     * Only the type is read from the row, looked up by id through TrafficDataManager. Points are
     * not loaded here, so getQotPoints returns an empty list and the box keeps its start values
     * until points are set.
     */
    public TrafficQotImpl(SQLiteCursor c, Context context) {
        super(c, TABLE, context);
        this.mContext = context;
        mType = TrafficDataManager.instance(context).getTrafficQotTypeById(c.getLong(c.getColumnIndex(C_QOT_TYPE)));
    }

    @Override
    protected void doInsertComplexFields() {
        super.doInsertComplexFields();
        if (mPoints != null) {
            for (TrafficQotPointImpl tPPM : mPoints) {
                tPPM.setQotId(m_id);
                tPPM.doInsert();
            }
        }
    }

    @Override
    protected void doUpdateComplexFields() {
        super.doUpdateComplexFields();
        // Deletes every stored point row for this m_id and reinserts the current list, so the
        // table mirrors mPoints. A null list leaves no stored points.
        _database.delete(TrafficQotPointImpl.TABLE, TrafficQotPointImpl.C_QOT_ID+"="+m_id, null);
        if (mPoints != null) {
            for (TrafficQotPointImpl point : mPoints) {
                point.setQotId(m_id);
                point.doInsert();
            }
        }
    }

    @Override
    protected void fieldsToContentValues(ContentValues values) {
        super.fieldsToContentValues(values);
        // mType must be set, since its id is read here.
        values.put(C_QOT_TYPE, mType.get_id());
    }


    @Override
    public TrafficQotTypeModel getType() {
        return mType;
    }

    @Override
    public List<TrafficQotPointImpl> getQotPoints() {
        // Returns the held list itself, so changes by callers affect what gets saved. The empty
        // list returned for null is immutable.
        return (mPoints == null) ? Collections.<TrafficQotPointImpl>emptyList() : mPoints;
    }

    // ***** DATA API ****

    public void setType(TrafficQotTypeModel type) {
        this.mType = type;
    }

    /**
     * Points get the current m_id now and again from the insert and update hooks. The list is kept
     * by reference, and the bounding box is not recomputed.
     */
    public void setQotPoints(List<TrafficQotPointImpl> points) {
        if (points != null) {
            for (TrafficQotPointImpl pol : points) {
                pol.setQotId(m_id);
            }
        }
        this.mPoints = points;
    }

    /**
     * A null id clears the type; any other id is resolved through TrafficDataManager.
     */
    public void setType(Long type_id) {
        if (type_id == null) {
            mType = null;
        } else {
            mType = TrafficDataManager.instance(mContext).getTrafficQotTypeById(type_id);
        }
    }

    /**
     * Creates the list lazily. The point's qot id is set later by the insert and update hooks, and
     * the bounding box is left unchanged.
     */
    public void addQotPoint(TrafficQotPointImpl point) {
        if (mPoints == null) {
            mPoints = new ArrayList<TrafficQotPointImpl>();
        }
        mPoints.add(point);
    }

    /**
     * diese Funktion zerlegt den QOT-Polyline-String in einzelne Checkpoints,
     *   ordnet sie diesem Objekt zu und berechnet die Bounding Box
     * @param enc
     */
    public void setQotPointsFromEncodedString(String enc) {
        try {
            List<GeoPoint> poly = GooglePolylineCoder.decodeCoordinatesToGeoPoint(enc);
            // The new list replaces the old one before the loop. An exception during the loop
            // leaves a partly filled list, while one from decoding leaves mPoints unchanged.
            mPoints = new ArrayList<TrafficQotPointImpl>(poly.size());
            int order=0;
            // Seeding from the first point replaces the inverted start values, and an empty result
            // keeps the previous box. For example, (48.0, 16.0) then (48.5, 15.5) gives latitude
            // 48000000–48500000 and longitude 15500000–16000000.
            if (poly.size() > 0) {
                maxLat = minLat = poly.get(0).getLatitudeE6();
                maxLon = minLon = poly.get(0).getLongitudeE6();
            }
            for (GeoPoint p : poly) {
                TrafficQotPointImpl l = new TrafficQotPointImpl(mContext);
                l.setGeoPoint(p);
                // Ordering follows decode order, from 0 to size-1.
                l.setOrdering(order++);
                mPoints.add(l);
                if (p.getLatitudeE6() > maxLat) maxLat = p.getLatitudeE6();
                if (p.getLatitudeE6() < minLat) minLat = p.getLatitudeE6();
                if (p.getLongitudeE6() > maxLon) maxLon = p.getLongitudeE6();
                if (p.getLongitudeE6() < minLon) minLon = p.getLongitudeE6();
            }
       } catch (Exception e) {
           // Any failure is logged together with the input string and swallowed, so the caller is
           // not told.
           Log.d(this, "QOT ERROR: " + enc);
           Log.e(this, e);
       }
    }

    public void setQotPointsLevels(List<?> levels) {
    }

    public void setQotPointsLevelsFromEncodedString(String enc) {
    }

    @Override
    public boolean isInMapRegion(MapRegion region) {
        // upper_left supplies the region's west and north edges, and lower_right its east and
        // south edges.
        int mapLonMax = region.lower_right.getLongitudeE6();
        int mapLonMin = region.upper_left.getLongitudeE6();
        int mapLatMax = region.upper_left.getLatitudeE6();
        int mapLatMin = region.lower_right.getLatitudeE6();

        boolean lonOk = false;
        boolean latOk = false;
        // An axis overlaps if a box edge lies inside the region, or if the box spans the whole
        // region. For example, box longitude 16.0–16.5 against region 16.2–16.3 has no edge inside
        // but spans the region, so lonOk becomes true.
        lonOk = (isBetween(minLon, mapLonMin, mapLonMax) || isBetween(maxLon, mapLonMin, mapLonMax));
        if (!lonOk) {
            if (minLon < mapLonMin && maxLon > mapLonMax) {
                lonOk = true;
            }
        }
        latOk = (isBetween(minLat, mapLatMin, mapLatMax) || isBetween(maxLat, mapLatMin, mapLatMax));
        if (!latOk) {
            if (minLat < mapLatMin && maxLat > mapLatMax) {
                latOk = true;
            }
        }
        return lonOk && latOk;
    }

    /**
     * Inclusive at both ends, so a box edge touching a region edge counts as overlap.
     */
    private boolean isBetween(int value, int lowLimit, int highLimit) {
        return (value >= lowLimit && value <= highLimit);
    }
}
