/*
 * Row model for traffic_type that maps an importance and a Type enum to columns and gives each
 * type a localized label.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import at.talvenex.android.container.R;

public class TrafficTypeImpl extends TrafficImpl implements TrafficTypeModel {

  public static final String TABLE = "traffic_type";

  public static final String C_IMPORTANCE = "importance";
  /**
   * The enum constant's name is stored in the column called name.
   */
  public static final String C_TYPE = "name";

  private int mImportance;
  private Type mType;

  protected TrafficTypeImpl(final Context context) {
    super(TABLE, context);
  }

  /**
   * Type.valueOf throws on a null or unrecognized stored name, so each row must hold an exact
   * constant name.
   */
  protected TrafficTypeImpl(final SQLiteCursor c, final Context ctx) {
    super(c, TABLE, ctx);
    mImportance = c.getInt(c.getColumnIndex(C_IMPORTANCE));
    mType = Type.valueOf(c.getString(c.getColumnIndex(C_TYPE)));
  }

  /**
   * mType must be set first, because a null type throws when its name is taken.
   */
  protected void fieldsToContentValues(final ContentValues values) {
    super.fieldsToContentValues(values);
    values.put(C_IMPORTANCE, mImportance);
    values.put(C_TYPE, mType.name());
  }

  public int getImportance() {
    return mImportance;
  }

  public Type getType() {
    return mType;
  }

  public void setImportance(final int importance) {
    mImportance = importance;
  }

  public void setType(final Type type) {
    mType = type;
  }

  /**
   * WEBCAM and any other unlisted constant fall to the default label, and a null type throws at
   * the switch.
   */
  public static String getStringForType(final Type t, final Context ctx) {
    String result;
    switch (t) {
    case TRAFFIC_JAM_AND_PROBLEM:
      result = ctx.getString(R.string.traffic__layers_stau);
      break;
    case TRAFFIC_BLOCK:
      result = ctx.getString(R.string.traffic__layers_sperre);
      break;
    case SNOW_CHAINS:
      result = ctx.getString(R.string.traffic__layers_schneekette);
      break;
    case CONSTRUCTION:
      result = ctx.getString(R.string.traffic__layers_baustelle);
      break;
    default:
      result = ctx.getString(R.string.traffic__layers_andere);
      break;
    }
    return result;
  }

}
