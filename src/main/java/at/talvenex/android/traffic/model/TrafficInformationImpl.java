/*
 * Represents one traffic report stored in the traffic_information table, together with its child
 * rows: locations, polyline points and webcams linked by information_id, plus type links kept in a
 * join table. The overridden insert and update hooks each call their TrafficImpl counterpart
 * first. They write the report's own columns through fieldsToContentValues, then save the children
 * and type links under the report's m_id. On update, existing children and links are deleted and
 * the current lists are inserted again. Points decoded from encoded polylines widen a bounding box
 * used for a quick map-region overlap test, while isInMapRegionForSure checks individual points.
 * The first type decides which icon is drawn.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.drawable.Drawable;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pepper.android.map.GooglePolylineCoder;
import pepper.android.map.MapRegion;

public class TrafficInformationImpl extends TrafficImpl implements TrafficInformationModel
{
    //region Database constants
    public static final String TABLE = "traffic_information";
    /**
     * Join table that links a report to its types through information_id and type_id columns, one
     * row per pair.
     */
    public static final String TABLE_RELATION__TYPE = "traffic_information__types";

    public static final String C_OEAMC_ID = "talvenex_id";
    public static final String C_ISOLD = "isold";
    public static final String C_COMMENT = "comment";
    public static final String C_DESCRIPTION = "description";
    public static final String C_STREET_NUMBER = "street_number";
    public static final String C_SEGMENT = "segment";
    public static final String C_TITLE = "title";
    //endregion

    //region Attributes
    private int maxLat = -90000000;
    /**
     * Together with maxLat above, these form the bounding box in E6 units. It starts inverted,
     * with each minimum at the largest value and each maximum at the smallest, so the first
     * decoded point sets both ends. For example, one point at latitude 48208174 makes minLat and
     * maxLat both 48208174. Only the two encoded-string setters widen it, and nothing resets it.
     */
    private int maxLon = -180000000;
    private int minLat = 90000000;
    private int minLon = 180000000;

    /**
     * Used for drawable lookups in toDrawable, for building child points while decoding, and for
     * the type lookup in addEventType.
     */
    private final Context mContext;

    /**
     * getId and setId work on mId, which is separate from the m_id that the database hooks and
     * existsInDb use; nothing here links the two.
     */
    private int mId;
    private String mTalvenexId;
    private String mTitle;
    private String mComment;
    private String mDescription;
    private String mStreetNumber;
    private String mSegment;
    private Integer mIsold;
    /**
     * Set only through setStartTime: the cursor constructor does not read it and
     * fieldsToContentValues does not write it, so it is not stored with the row.
     */
    private Long mStartTime;

    /**
     * These lists stay null until a setter or add method runs; the getters turn null into an empty
     * list.
     */
    private List<TrafficTypeModel> mTypes;
    private List<TrafficLocationImpl> mLocations;
    private List<TrafficPolyPointImpl> mLinePoints;
    private List<TrafficWebcamImpl> mWebcams;
    //endregion


    /**
     * Creates a new empty TrafficInformationImpl.
     *
     * @param context
     */
    public TrafficInformationImpl(Context context) {
        super(TABLE, context);
        this.mContext = context;
    }

    /**
     * Reads the report's own columns from the cursor's current row by column name. Types, children
     * and start time are not loaded here, so their getters return empty lists or null until they
     * are set.
     */
    protected TrafficInformationImpl(SQLiteCursor c, Context context) {
        super(c, TABLE, context);
        this.mContext = context;

        this.mTalvenexId = c.getString(c.getColumnIndex(TrafficInformationImpl.C_OEAMC_ID));
        this.mTitle = c.getString(c.getColumnIndex(TrafficInformationImpl.C_TITLE));
        this.mComment = c.getString(c.getColumnIndex(TrafficInformationImpl.C_COMMENT));
        this.mDescription = c.getString(c.getColumnIndex(TrafficInformationImpl.C_DESCRIPTION));
        this.mStreetNumber = c.getString(c.getColumnIndex(TrafficInformationImpl.C_STREET_NUMBER));
        this.mSegment = c.getString(c.getColumnIndex(TrafficInformationImpl.C_SEGMENT));
        this.mIsold = (Integer)c.getInt(c.getColumnIndex(TrafficInformationImpl.C_ISOLD));
    }

    /**
     * Each child is stamped with the current m_id right before its insert. The set* methods stamp
     * whatever m_id held when they ran, and that value may have changed by now.
     */
    @Override
    protected void doInsertComplexFields() {
        super.doInsertComplexFields();
        if (mLocations != null) {
            for (TrafficLocationImpl loc : mLocations) {
                loc.setInformationId(this.m_id);
                loc.doInsert();
            }
        }
        if (mLinePoints != null) {
            for (TrafficPolyPointImpl pol : mLinePoints) {
                pol.setInformationId(this.m_id);
                pol.doInsert();
            }
        }
        if (mWebcams != null) {
            for (TrafficWebcamImpl webc : mWebcams) {
                webc.setInformationId(this.m_id);
                webc.doInsert();
            }
        }
    }

    /**
     * Replaces instead of comparing: all child rows with this information_id are deleted, then the
     * current lists are inserted again, so a null list leaves the report with no children of that
     * kind. The delete has to come first, or the new rows would sit beside the old ones.
     */
    @Override
    protected void doUpdateComplexFields() {
        super.doUpdateComplexFields();
        this._database.delete(TrafficLocationImpl.TABLE, TrafficLocationImpl.C_INFORMATION_ID + "=" + this.m_id, null);
        if (mLocations != null) {
            for (TrafficLocationImpl loc : mLocations) {
                loc.setInformationId(this.m_id);
                loc.doInsert();
            }
        }
        // Line-point rows are matched here by the literal table name traffic_polypoint and column
        // information_id, not by constants, so a rename elsewhere has to be repeated here.
        this._database.delete("traffic_polypoint", "information_id=" + this.m_id, null);
        if (mLinePoints != null) {
            for (TrafficPolyPointImpl pol : mLinePoints) {
                pol.setInformationId(this.m_id);
                pol.doInsert();
            }
        }
        this._database.delete(TrafficWebcamImpl.TABLE, "information_id=" + this.m_id, null);
        if (mWebcams != null) {
            for (TrafficWebcamImpl webc : mWebcams) {
                webc.setInformationId(this.m_id);
                webc.doInsert();
            }
        }
    }

    @Override
    protected void doInsertRelations() {
        super.doInsertRelations();
        // One ContentValues is reused: information_id stays fixed while type_id is overwritten for
        // each type, giving one insert per entry in mTypes. With no types, nothing is inserted.
        ContentValues values = new ContentValues(2);
        values.put("information_id", this.m_id);
        if (mTypes != null) {
            for (TrafficTypeModel type : mTypes) {
                values.put("type_id", type.get_id());
                this._database.insert(TABLE_RELATION__TYPE, null, values);
            }
        }
    }

    @Override
    protected void doUpdateRelations() {
        super.doUpdateRelations();
        // Existing type links are dropped first so the join table matches the current mTypes after
        // the inserts.
        this._database.delete(TABLE_RELATION__TYPE, "information_id=" + this.m_id, null);
        ContentValues values = new ContentValues(2);
        values.put("information_id", this.m_id);
        if (mTypes != null) {
            for (TrafficTypeModel type : mTypes) {
                values.put("type_id", type.get_id());
                this._database.insert(TABLE_RELATION__TYPE, null, values);
            }
        }
    }

    /**
     * Only the report's text columns, talvenex_id and isold are written; mId and mStartTime are
     * not.
     */
    @Override
    protected void fieldsToContentValues(ContentValues values) {
        super.fieldsToContentValues(values);
        values.put(C_OEAMC_ID, this.mTalvenexId);
        values.put(C_COMMENT, this.mComment);
        values.put(C_DESCRIPTION, this.mDescription);
        values.put(C_STREET_NUMBER, this.mStreetNumber);
        values.put(C_SEGMENT, this.mSegment);
        values.put(C_ISOLD, 0); // Always set old to 0 when inserting/updating.
        values.put(C_TITLE, this.mTitle);
    }

    /**
     * Matches by talvenex_id, and without one the report always counts as new. On a match, the first
     * column is copied into m_id so the following save targets the existing row.
     */
    @Override
    protected boolean existsInDb() {
        if (this.mTalvenexId == null) {
            return false;
        }
        Cursor c = _database.rawQuery("SELECT * FROM `" + TABLE + "` WHERE " + C_OEAMC_ID + "=?",
                new String[]{mTalvenexId});
        if (c.moveToNext()) {
            this.m_id = c.getLong(0);
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    //region Getters
    @Override
    public String getTalvenexId() {
        return mTalvenexId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public Long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Long startTime) {
        this.mStartTime = startTime;
    }

    @Override
    public String getComment() {
        return mComment;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getStreetNumber() {
        return mStreetNumber;
    }

    @Override
    public String getSegment() {
        return mSegment;
    }

    @Override
    public Integer getIsold() {
        return mIsold;
    }

    @Override
    public List<? extends TrafficTypeModel> getTypes() {
        // A null list comes back as an immutable empty list. A list that has been set is returned
        // as is, so callers see later adds to it.
        return mTypes == null ? Collections.<TrafficTypeModel>emptyList() : mTypes;
    }

    @Override
    public List<? extends TrafficLocationModel> getLocations() {
        return mLocations == null ? Collections.<TrafficLocationModel>emptyList() : mLocations;
    }

    @Override
    public List<? extends TrafficPolyPointModel> getLinePoints() {
        return mLinePoints == null ? Collections.<TrafficPolyPointModel>emptyList() : mLinePoints;
    }

    @Override
    public List<? extends TrafficWebcamModel> getWebcams() {
        return mWebcams == null ? Collections.<TrafficWebcamModel>emptyList() : mWebcams;
    }

    @Override
    public boolean hasWebcams() {
        return mWebcams != null && mWebcams.size() != 0;
    }
    //endregion

    //region To*
    @Override
    public Drawable toDrawable(boolean withPole, boolean closed) {
        // Only the first type chooses the icon. withPole picks a pin, otherwise a plain symbol.
        // closed matters only for pins and picks the _closed variant, except for WEBCAM, whose two
        // pin branches use the same drawable. Null is returned when there are no types or the
        // first type matches no case.
        if (this.getTypes() != null && getTypes().size() > 0) {
            TrafficTypeModel.Type type = this.getTypes().get(0).getType();
            switch (type) {
                case TRAFFIC_JAM_AND_PROBLEM:
                    return withPole ?
                            !closed ?
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_stau) :
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_stau_closed) :
                            mContext.getResources().getDrawable(R.drawable.traffic__symbol_stau);
                case TRAFFIC_BLOCK:
                    return withPole ?
                            !closed ?
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_sperre) :
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_sperre_closed) :
                            mContext.getResources().getDrawable(R.drawable.traffic__symbol_sperre);
                case SNOW_CHAINS:
                    return withPole ?
                            !closed ?
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_schneeketten) :
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_schneeketten_closed) :
                            mContext.getResources().getDrawable(R.drawable.traffic__symbol_schneeketten);
                case CONSTRUCTION:
                    return withPole ?
                            !closed ?
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_baustelle) :
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_baustelle_closed) :
                            mContext.getResources().getDrawable(R.drawable.traffic__symbol_baustelle);
                case WEBCAM:
                    return withPole ?
                            !closed ?
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_webcam) :
                                mContext.getResources().getDrawable(R.drawable.traffic__pin_webcam) :
                            mContext.getResources().getDrawable(R.drawable.traffic__symbol_webcam);
            }
        }
        return null;
    }

    @Override
    public Drawable toDrawable(boolean withPole) {
        return toDrawable(withPole, false);
    }

    @Override
    public Drawable toMapMarkerDrawable(boolean closed) {
        Drawable marker = this.toDrawable(true, closed);
        if (marker == null) {
            return null;
        }
        // Anchors the pin so its bottom edge lies at y=0 and x=0 falls a quarter of the width from
        // the left. For example, a 40x60 pin gets bounds (-10,-60,30,0), so that point on the
        // bottom edge sits on the map position.
        marker.setBounds(
                -marker.getIntrinsicWidth()/4,
                -marker.getIntrinsicHeight(),
                (marker.getIntrinsicWidth()*3)/4,
                0
        );
        return marker;
    }
    //endregion

    //region Setters
    public void setTalvenexId(String talvenex_id) {
        this.mTalvenexId = talvenex_id;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setComment(String comment) {
        this.mComment = comment;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setStreetNumber(String streetNumber) {
        this.mStreetNumber = streetNumber;
    }

    public void setSegment(String segment) {
        this.mSegment = segment;
    }

    public void setIsold(Integer isold) {
        this.mIsold = isold;
    }

    public void setTypes(List<TrafficTypeModel> types) {
        this.mTypes = types;
    }

    /**
     * Stamps each location with the current m_id and keeps the given list itself; the bounding box
     * is not widened.
     */
    public void setLocations(List<TrafficLocationImpl> locations) {
        if (null != locations) {
            for (TrafficLocationImpl loc : locations) {
                loc.setInformationId(this.m_id);
            }
        }
        this.mLocations = locations;
    }

    /**
     * Decodes a polyline string into new locations numbered 0, 1, 2 in decoded order, widening the
     * bounding box with each point. Any exception is logged and swallowed. If decoding fails,
     * mLocations keeps its previous value; a failure inside the loop leaves only the points added
     * so far. The new locations have no information id until the report is saved.
     */
    public void setLocationsFromEncodedString(String enc) {
        try {
            List<GeoPoint> poly = GooglePolylineCoder.decodeCoordinatesToGeoPoint(enc);
            mLocations = new ArrayList<TrafficLocationImpl>(poly.size());
            int i = 0;
            for (GeoPoint geopoint : poly) {
                TrafficLocationImpl l = new TrafficLocationImpl(mContext);
                l.setGeoPoint(geopoint);
                l.setOrdering(i++);
                mLocations.add(l);
                if (geopoint.getLatitudeE6()> maxLat) {
                    maxLat = geopoint.getLatitudeE6();
                }
                if (geopoint.getLatitudeE6()< minLat) {
                    minLat = geopoint.getLatitudeE6();
                }
                if (geopoint.getLongitudeE6()> maxLon) {
                    maxLon = geopoint.getLongitudeE6();
                }
                if (geopoint.getLongitudeE6()< minLon) {
                    minLon = geopoint.getLongitudeE6();
                }

            }
        }
        catch (Exception e) {
            Log.d(this, "TI Error: " + enc);
            Log.e(this, e);
        }
    }

    public void setLocationLevels(List<?> levels) {

    }
    public void setLocationLevelsFromEncodedString(String enc) {

    }

    public void setLinePoints(List<TrafficPolyPointImpl> linepoints) {
        if (null != linepoints) {
            for (TrafficPolyPointImpl pol : linepoints) {
                pol.setInformationId(this.m_id);
            }
        }
        this.mLinePoints = linepoints;
    }

    /**
     * Works like setLocationsFromEncodedString but fills line points and has no catch, so a
     * decoding exception reaches the caller. Both decoders widen the same box, so the box covers
     * the points of every call.
     */
    public void setLinePointsFromEncodedString(String enc) {
        List<GeoPoint> poly = GooglePolylineCoder.decodeCoordinatesToGeoPoint(enc);
        mLinePoints = new ArrayList<TrafficPolyPointImpl>(poly.size());
        int i = 0;
        for (GeoPoint geopoint : poly) {
            TrafficPolyPointImpl l = new TrafficPolyPointImpl(mContext);
            l.setGeoPoint(geopoint);
            l.setOrdering(i++);
            mLinePoints.add(l);
            if (geopoint.getLatitudeE6()> maxLat) {
                maxLat = geopoint.getLatitudeE6();
            }
            if (geopoint.getLatitudeE6()< minLat) {
                minLat = geopoint.getLatitudeE6();
            }
            if (geopoint.getLongitudeE6()> maxLon) {
                maxLon = geopoint.getLongitudeE6();
            }
            if (geopoint.getLongitudeE6()< minLon) {
                minLon = geopoint.getLongitudeE6();
            }
        }
    }

    public void setLinePointsLevels(List<?> levels) {

    }

    public void setLinePointsLevelsFromEncodedString(String enc) {

    }

    /**
     * Needs a non-null list, since it loops over it without a null check.
     */
    public void setWebcams(List<TrafficWebcamImpl> webcams) {
        for (TrafficWebcamImpl webc : webcams) {
            webc.setInformationId(this.m_id);
        }
        this.mWebcams = webcams;
    }

    //endregion Setters

    //region Add*
    public void addEventType(Long type_id) {
        // A null id is ignored. The type is resolved through TrafficDataManager, and an unknown id
        // throws NullPointerException; by then mTypes may already exist as an empty list.
        if (type_id != null) {
            if (mTypes == null) {
                mTypes = new ArrayList<TrafficTypeModel>();
            }
            TrafficTypeModel t = TrafficDataManager.instance(mContext).getTrafficTypeById(type_id);
            if (t == null) throw new NullPointerException( "No such TrafficTypeModel, for id==" + type_id + "(" + type_id+ ")");
            mTypes.add(t);
        }
    }
    /**
     * The add methods ignore null and create their list on first use. Unlike the set* methods,
     * they neither stamp the information id nor widen the bounding box; the id is stamped when the
     * report is saved.
     */
    public void addLinePoint(TrafficPolyPointImpl point) {
         if (point != null) {
            if (mLinePoints == null) {
                mLinePoints = new ArrayList<TrafficPolyPointImpl>();
            }
            mLinePoints.add(point);
        }
    }
    public void addLocation(TrafficLocationImpl loc) {
        if (loc != null) {
            if (mLocations == null) {
                mLocations = new ArrayList<TrafficLocationImpl>();
            }
            mLocations.add(loc);
        }
    }
    public void addWebcam(TrafficWebcamImpl webc) {
        if (webc != null) {
            if (mWebcams == null) {
                mWebcams = new ArrayList<TrafficWebcamImpl>();
            }
            mWebcams.add(webc);
        }
    }
    //endregion Add*

    //region isInMapRegion
    @Override
    public boolean isInMapRegion(MapRegion region) {
        // Map longitude runs from upper_left (min) to lower_right (max), and latitude from
        // lower_right (min) to upper_left (max). An axis overlaps when either end of the box lies
        // inside the map range or the box spans it entirely. For example, box longitudes
        // 10000000..20000000 against a map range of 15000000..30000000 pass because maxLon lies
        // inside. A box that was never widened keeps its starting extremes and passes only if
        // those values fall within the map range.
        int mapLonMax = region.lower_right.getLongitudeE6();
        int mapLonMin = region.upper_left.getLongitudeE6();
        int mapLatMax = region.upper_left.getLatitudeE6();
        int mapLatMin = region.lower_right.getLatitudeE6();

        // The bounding box must overlap the map region on both axes
        return (isBetween(minLon, mapLonMin, mapLonMax) || isBetween(maxLon, mapLonMin, mapLonMax) ||
                (minLon < mapLonMin && maxLon > mapLonMax)) &&
                (isBetween(minLat, mapLatMin, mapLatMax) || isBetween(maxLat, mapLatMin, mapLatMax) ||
                 (minLat < mapLatMin && maxLat > mapLatMax));
    }

    /**
     * Tests actual points instead of the box and returns on the first one the region contains.
     * With no line points and no locations, the result is false.
     */
    @Override
    public boolean isInMapRegionForSure(MapRegion mapRegion) {
        // Line points are checked first, then the locations
        if (hasLinePoints()) {
            for (TrafficPolyPointModel linePoint : getLinePoints()) {
                if (mapRegion.isPointInMapRegion(linePoint.getGeoPoint())) {
                    return true;
                }
            }
        }
        for (TrafficLocationModel location : getLocations()) {
            if (mapRegion.isPointInMapRegion(location.getGeoPoint())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inclusive at both ends, so a value exactly on a map edge counts as inside.
     */
    private boolean isBetween(int value, int lowLimit, int highLimit) {
        return value >= lowLimit  && value <= highLimit;
    }
    //endregion

    //region get/setId
    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }
    //endregion

    //region hasLinePoints
    @Override
    public boolean hasLinePoints() {
        return ((this.mLinePoints != null) && (this.mLinePoints.size() > 0));
    }
    //endregion

    @Override
    public boolean isNotYetStarted() {
        // False when no start time is set. Otherwise true only while the current time is before
        // it, so the start time must be in epoch milliseconds like System.currentTimeMillis.
        return (getStartTime() != null) && (System.currentTimeMillis() < getStartTime());
    }

}
