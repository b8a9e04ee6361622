/*
 * Holds one vehicle_types row, its name, together with a list of child model records. The children
 * live in VehicleTypeModelImpl's table and are linked back by vehicle type id. Inserting the type
 * also inserts each child, and updating the type replaces its children wholesale, so the list in
 * memory is what ends up stored.
 */
package at.talvenex.android.assistance.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import java.util.Collections;
import java.util.List;

public class VehicleTypeImpl extends AssistanceImpl implements VehicleTypeModel {

	public static String TABLE = "vehicle_types";
	public static String C_NAME = "name";

	private String mName;
	private List<VehicleTypeModelImpl> mModels;

	public VehicleTypeImpl(Context ctx) {
		super(TABLE, ctx);
	}

	public VehicleTypeImpl(SQLiteCursor c, Context ctx) {
		super(c, TABLE, ctx);
		mName = c.getString(c.getColumnIndex(C_NAME));
	}

	@Override
	protected void fieldsToContentValues(ContentValues cv) {
		super.fieldsToContentValues(cv);
		cv.put(C_NAME, mName);
	}

	@Override
	protected void doInsertComplexFields() {
		super.doInsertComplexFields();
		if (mModels != null) {
			for (VehicleTypeModelImpl mod : mModels) {
				// Each child is given the current m_id again here, rather than relying on the
				// value stamped in setModels.
				mod.setVehicleTypeId(m_id);
				mod.doInsert();
			}
		}
	}

	@Override
	protected void doUpdateComplexFields() {
		super.doUpdateComplexFields();
		// All child rows for this id are deleted before the list is reinserted. For example, a
		// type with 3 stored models and a 2-item list ends with 2 rows, and a null list leaves
		// none.
		_database.delete(VehicleTypeModelImpl.TABLE, VehicleTypeModelImpl.C_VEHICLE_TYPE_ID + "=" + m_id, null);
		if (mModels != null) {
			for (VehicleTypeModelImpl mod : mModels) {
				mod.setVehicleTypeId(m_id);
				mod.doInsert();
			}
		}
	}

	// getters

	@Override
	public String getName() {
		return mName == null ? "" :  mName;
	}

	@Override
	public List<? extends VehicleTypeModelModel> getModels() {
		// Returns the held list itself, not a copy, so removals a caller makes are what the next
		// insert or update stores.
		return mModels == null ? Collections.<VehicleTypeModelModel>emptyList() : mModels;
	}

	// setters

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setModels(List<VehicleTypeModelImpl> mModels) {
		if (mModels != null) {
			for (VehicleTypeModelImpl v : mModels) {
				v.setVehicleTypeId(m_id);
			}
		}
		this.mModels = mModels;
	}
}
