/*
 * Maps one row of the vehicle_type_models table to an object holding an external id, a description
 * and a vehicle type id, on top of the columns the base class handles. The cursor constructor
 * reads the three columns, and fieldsToContentValues writes the same three back for saving, so the
 * column constants serve both directions.
 */
package at.talvenex.android.assistance.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

public class VehicleTypeModelImpl extends AssistanceImpl implements VehicleTypeModelModel {
	
	public static String TABLE = "vehicle_type_models";
	
	public static String C_EXTERNAL_ID = "external_id";
	public static String C_DESCRIPTION = "description";
	public static String C_VEHICLE_TYPE_ID = "vehicle_type_id";

	private String mExternalId;
	private String mDescription;
	private Long mVehicleTypeId;


	public VehicleTypeModelImpl(Context c) {
		super(TABLE, c);
	}
	
	/**
	 * Reads the three columns from the cursor's current row, so the cursor must already sit on a
	 * row; the base constructor reads its own columns first.
	 */
	public VehicleTypeModelImpl(SQLiteCursor c, Context ctx) {
		super(c, TABLE, ctx);
		mExternalId = c.getString(c.getColumnIndex(C_EXTERNAL_ID));
		mDescription = c.getString(c.getColumnIndex(C_DESCRIPTION));
		mVehicleTypeId = c.getLong(c.getColumnIndex(C_VEHICLE_TYPE_ID));
	}
	
	protected void fieldsToContentValues(ContentValues out) {
		// The base columns are put first and this class's three after them; a key put twice keeps
		// the later value.
		super.fieldsToContentValues(out);
		out.put(C_EXTERNAL_ID, mExternalId);
		out.put(C_DESCRIPTION, mDescription);
		out.put(C_VEHICLE_TYPE_ID, mVehicleTypeId);
	}

	/* (non-Javadoc)
	 * @see at.talvenex.android.assistance.model.VehicleTypeModelModel#getExternalId()
	 */
	public String getExternalId() {
		return mExternalId;
	}

	/* (non-Javadoc)
	 * @see at.talvenex.android.assistance.model.VehicleTypeModelModel#getDescription()
	 */
	public String getDescription() {
		return mDescription;
	}

	/* (non-Javadoc)
	 * @see at.talvenex.android.assistance.model.VehicleTypeModelModel#getVehicleTypeId()
	 */
	public Long getVehicleTypeId() {
		return mVehicleTypeId;
	}

	public void setExternalId(String external_id) {
		mExternalId = external_id;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setVehicleTypeId(Long vehicleTypeId) {
		mVehicleTypeId = vehicleTypeId;
	}
}
