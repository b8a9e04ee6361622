/*
 * Maps a qot_type row to one Type value, stored as the enum's name.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

public class TrafficQotTypeImpl extends TrafficImpl implements TrafficQotTypeModel {

    public static final String TABLE = "qot_type";
    public static final String C_TYPE = "type";
    private Type mType;

    protected TrafficQotTypeImpl(Context context) {
        super(TABLE, context);
    }

    public TrafficQotTypeImpl(SQLiteCursor c, Context context) {
        super(c, TABLE, context);
        // valueOf is case-sensitive and throws IllegalArgumentException for any stored text other
        // than FREE, HEAVY or JAM.
        mType = Type.valueOf(c.getString(c.getColumnIndex(C_TYPE)));
    }

    @Override
    protected void fieldsToContentValues(ContentValues values) {
        super.fieldsToContentValues(values);
        // mType must be set; the name written here is what the cursor constructor parses back.
        values.put(C_TYPE, mType.name());
    }

    @Override
    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }
}
