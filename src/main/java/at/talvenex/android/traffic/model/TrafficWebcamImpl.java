/*
 * Row model for traffic_webcam, filled either from a database cursor or from a parsed
 * GsonTrafficWebcam and written back through fieldsToContentValues. existsInDb finds a stored row
 * by the external talvenex id rather than by _id and adopts that row's _id. Latitude and longitude
 * are kept as doubles and mirrored into a GeoPoint in E6 integers, which the map region test uses.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;

import java.net.MalformedURLException;
import java.net.URL;

import pepper.android.map.MapRegion;

public class TrafficWebcamImpl extends TrafficImpl implements TrafficWebcamModel {

  public static String TABLE = "traffic_webcam";

  public static String C_TALVENEX_ID = "talvenex_id";
  public static String C_INFORMATION_ID = "information_id";
  public static String C_TITLE = "title";
  public static String C_LINK = "link";
  public static String C_TYPE = "type";
  public static String C_LAT = "lat";
  public static String C_LON = "lon";
  public static String C_STREET_NAME = "street_name";
  public static String C_STREET_KM = "street_km";

  /**
   * Feed type code for a web page; setType(Long) maps every other code to IMAGEPOLL.
   */
  public static final int WEBCAM_TYPE__WEB = 1;
  public static final int WEBCAM_TYPE__IMAGEPOLL = 2;
  /**
   * Derived from mLat and mLon, and stays null until both have been set.
   */
  private GeoPoint mPoint;

  public TrafficWebcamImpl(final Context context) {
    super(TABLE, context);
  }

  /**
   * A bad link or type string is logged and leaves that field null, so the row still loads, but
   * fieldsToContentValues later needs mType to be non-null.
   */
  protected TrafficWebcamImpl(final SQLiteCursor c, final Context ctx) {
    super(c, TABLE, ctx);
    mTalvenexId = c.getString(c.getColumnIndex(C_TALVENEX_ID));
    mInformationId = c.getLong(c.getColumnIndex(C_INFORMATION_ID));
    mTitle = c.getString(c.getColumnIndex(C_TITLE));
    try {
      mLink = new URL(c.getString(c.getColumnIndex(C_LINK)));
    } catch (final Exception e) {
      Log.e(this, e);
    }
    try {
      mType = WebcamType.valueOf(c.getString(c.getColumnIndex(C_TYPE)));
    } catch (final Exception e) {
      Log.e(this, e);
    }
    setLat(c.getDouble(c.getColumnIndex(C_LAT)));
    setLon(c.getDouble(c.getColumnIndex(C_LON)));
    mStreetName = c.getString(c.getColumnIndex(C_STREET_NAME));
    mStreetKM = c.getString(c.getColumnIndex(C_STREET_KM));
  }

  /**
   * The feed's type code is unboxed here, so a missing type throws; the information id is not set
   * and stays null.
   */
  public TrafficWebcamImpl(final Context context, final GsonTrafficWebcam gsonWebcam) {
    super(TABLE, context);
    mTalvenexId = gsonWebcam.id;
    mTitle = gsonWebcam.title;
    try {
      setLink(gsonWebcam.link);
    } catch (final MalformedURLException e) {
      Log.e(this, e);
    }
    setLat(gsonWebcam.lat);
    setLon(gsonWebcam.lng);
    setType(Long.valueOf(gsonWebcam.type));
    mStreetName = gsonWebcam.street_name;
    mStreetKM = gsonWebcam.street_km;
  }

  protected void fieldsToContentValues(final ContentValues values) {
    super.fieldsToContentValues(values);
    values.put(C_TALVENEX_ID, mTalvenexId);
    values.put(C_INFORMATION_ID, mInformationId);
    values.put(C_TITLE, mTitle);
    // A null link is left out of the values rather than being written.
    if (mLink != null) values.put(C_LINK, mLink.toExternalForm());
    values.put(C_TYPE, mType.name());
    values.put(C_LAT, mLat);
    values.put(C_LON, mLon);
    values.put(C_STREET_NAME, mStreetName);
    values.put(C_STREET_KM, mStreetKM);
  }

  @Override
  protected boolean existsInDb() {
    // On a hit, the row's _id is copied into m_id so the existing row is reused; a null talvenex
    // id is sent as the text "null".
    final Cursor c = _database.rawQuery(
        "SELECT * FROM `" + _table + "` WHERE " + C_TALVENEX_ID + "=?",
        new String[] { String.valueOf(mTalvenexId) });
    final boolean exists_in_db = c.moveToNext();
    if (exists_in_db) m_id = c.getLong(c.getColumnIndex(C__ID));
    c.close();
    return exists_in_db;
  }

  private String mTitle;
  private URL mLink;
  private WebcamType mType;
  private Long mInformationId;
  private String mTalvenexId;
  private Double mLat;
  private Double mLon;
  private String mStreetName;
  private String mStreetKM;

  public String getTitle() {
    return mTitle;
  }

  public URL getLink() {
    return mLink;
  }

  public WebcamType getType() {
    return mType;
  }

  public void setTitle(final String title) {
    mTitle = title;
  }

  public void setLink(final URL link) {
    mLink = link;
  }

  public void setType(final WebcamType type) {
    mType = type;
  }

  public void setInformationId(final Long informationId) {
    mInformationId = informationId;
  }

  public Long getInformationId() {
    return mInformationId;
  }

  public String getTalvenexId() {
    return mTalvenexId;
  }

  public void setLink(final String link) throws MalformedURLException {
    this.mLink = new URL(link);
  }

  public void setTalvenexId(final String talvenex_id) {
    this.mTalvenexId = talvenex_id;
  }

  /**
   * Example: 1 gives WEB, while 2, 0 or 7 give IMAGEPOLL. A null argument throws.
   */
  public void setType(final Long type) {
    if (type.equals(Long.valueOf(WEBCAM_TYPE__WEB))) {
      mType = WebcamType.WEB;
    } else {
      // every other type is polled as an image
      mType = WebcamType.IMAGEPOLL;
    }
  }


  /**
   * Example: lat 47.5 with lon 13.25 gives a point of 47500000, 13250000, and the cast truncates
   * toward zero. Setting a coordinate to null keeps the previous point.
   */
  public void setLat(final Double lat) {
    mLat = lat;
    if ((null != mLon) && (null != mLat)) {
      this.mPoint = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
    }
  }

  public Double getLat() {
    return mLat;
  }

  public void setLon(final Double lon) {
    mLon = lon;
    if ((null != mLat) && (null != mLon)) {
      this.mPoint = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
    }
  }

  public GeoPoint getPoint() {
    return mPoint;
  }

  public String getStreetName() {
    return mStreetName;
  }

  public void setStreetName(final String streetName) {
    mStreetName = streetName;
  }

  public String getStreetKM() {
    return mStreetKM;
  }

  public void setStreetKM(final String km) {
    mStreetKM = km;
  }

  /**
   * Inclusive box test in which upper_left holds the highest latitude and lowest longitude.
   * Example: 47500000, 13250000 lies inside (48000000, 13000000) to (47000000, 14000000). Both
   * coordinates must be set first, since mPoint is read directly.
   */
  @Override
  public boolean isInMapRegion(final MapRegion region) {
    final int myLatE6 = mPoint.getLatitudeE6();
    final int myLonE6 = mPoint.getLongitudeE6();
    return (myLatE6 <= region.upper_left.getLatitudeE6()) &&
        (myLatE6 >= region.lower_right.getLatitudeE6()) &&
        (myLonE6 <= region.lower_right.getLongitudeE6()) &&
        (myLonE6 >= region.upper_left.getLongitudeE6());
  }

  /**
   * The constructor maps lng to lon and id to the talvenex id, and it does not copy direction_code
   * or location_code.
   */
  public static class GsonTrafficWebcam {
    public Double lat;
    public Double lng;
    public String link;
    public String id;
    public Integer direction_code;
    public String title;
    public Integer type;
    public Integer location_code;
    public String street_name;
    public String street_km;

  }

}
