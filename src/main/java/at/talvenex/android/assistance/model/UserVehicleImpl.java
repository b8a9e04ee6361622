/*
 * Holds one user_vehicles row: number plate parts, make, model and category ids with their names,
 * first registration date, colour and a custom-car flag. The cursor constructor reads every column
 * by name, and fieldsToContentValues writes them back. Most text getters turn a missing value into
 * an empty string, while ids, the category id and the date are returned as stored and may be null.
 */
package at.talvenex.android.assistance.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import java.util.Date;

public class UserVehicleImpl extends AssistanceImpl implements UserVehicleModel {

	public static String TABLE = "user_vehicles";
	public static String C_NUMBER_PLATE__DISTRICT_CODE = "number_plate__district_code";
	public static String C_NUMBER_PLATE__REGISTRATION_NUMBER = "number_plate__registration_number";
	public static String C_MAKE__ID = "make__id";
	public static String C_MAKE__NAME = "make__name";
	public static String C_MODEL__ID = "model__id";
	public static String C_MODEL__NAME = "model__name";
	public static String C_CATEGORY__ID = "category__id";
	public static String C_CATEGORY__DESCRIPTION = "category__description";
	public static String C_FIRST_REGISTRATION_DATE = "first_registration_date";

	public static String C_COLOR = "color";
	public static String C_CUSTOM_CAR = "custom_car";

	/**
	 * Stored as 0 or 1; isCustomCar treats any positive value as true. A new vehicle starts as not
	 * custom.
	 */
	private int mCustomCar = 0;

	private String mNumberPlate_DistrictCode;
	private String mNumberPlate_RegistrationNumber;
	private Long mMake_Id;
	private String mMake_Name;
	private Long mModel_Id;
	private String mModel_Name;
	private String mCategory_Id;
	private String mCategory_Description;
	private Date mFirstRegistrationDate;

	private String mColor;	
	public UserVehicleImpl(Context ctx) {
		super(TABLE, ctx);
	}

	public UserVehicleImpl(SQLiteCursor c, Context ctx) {
		super(c, TABLE, ctx);
		mNumberPlate_DistrictCode = c.getString(c.getColumnIndex(C_NUMBER_PLATE__DISTRICT_CODE));
		mNumberPlate_RegistrationNumber = c.getString(c.getColumnIndex(C_NUMBER_PLATE__REGISTRATION_NUMBER));
		// Ids are read with getLong and no isNull check, so a loaded id is never null, even when
		// the column is NULL, unlike the date.
		mMake_Id = c.getLong(c.getColumnIndex(C_MAKE__ID));
		mMake_Name = c.getString(c.getColumnIndex(C_MAKE__NAME));
		mModel_Id = c.getLong(c.getColumnIndex(C_MODEL__ID));
		mModel_Name = c.getString(c.getColumnIndex(C_MODEL__NAME));
		mCategory_Id = c.getString(c.getColumnIndex(C_CATEGORY__ID));
		mCategory_Description = c.getString(c.getColumnIndex(C_CATEGORY__DESCRIPTION));
		// A NULL date column loads as null.
		mFirstRegistrationDate = c.isNull(c.getColumnIndex(C_FIRST_REGISTRATION_DATE)) ? null : new Date(c.getLong(c.getColumnIndex(C_FIRST_REGISTRATION_DATE)));
		mColor = c.getString(c.getColumnIndex(C_COLOR));
		mCustomCar = c.getInt(c.getColumnIndex(C_CUSTOM_CAR));		
	}

	@Override
	protected void fieldsToContentValues(ContentValues cv) {
		super.fieldsToContentValues(cv);
		cv.put(C_NUMBER_PLATE__DISTRICT_CODE, mNumberPlate_DistrictCode);
		cv.put(C_NUMBER_PLATE__REGISTRATION_NUMBER, mNumberPlate_RegistrationNumber);
		// put accepts a null Long, so a make or model id set to null through its setter is written
		// as NULL.
		cv.put(C_MAKE__ID, mMake_Id);
		cv.put(C_MAKE__NAME, mMake_Name);
		cv.put(C_MODEL__ID, mModel_Id);
		cv.put(C_MODEL__NAME, mModel_Name);
		cv.put(C_CATEGORY__ID, mCategory_Id);
		cv.put(C_CATEGORY__DESCRIPTION, mCategory_Description);
		// A null date is left out of the values rather than written as NULL, so a write built from
		// these values leaves the stored date column untouched. A non-null date is saved as epoch
		// milliseconds from getTime.
		if (mFirstRegistrationDate != null) {
			cv.put(C_FIRST_REGISTRATION_DATE, mFirstRegistrationDate.getTime());
		}
		cv.put(C_COLOR, mColor);
		cv.put(C_CUSTOM_CAR, mCustomCar);		
	}

	@Override
	public String getNumberPlate_DistrictCode() {
		// Passing through replaceNull means callers get "" for a missing value. getCategory_Id
		// does not do this, so it can return null unlike the other text getters.
		return replaceNull(mNumberPlate_DistrictCode);
	}

	@Override
	public String getNumberPlate_RegistrationNumber() {
		return replaceNull(mNumberPlate_RegistrationNumber);
	}

	@Override
	public Long getMake_Id() {
		return mMake_Id;
	}

	@Override
	public String getMake_Name() {
		return replaceNull(mMake_Name);
	}

	@Override
	public Long getModel_Id() {
		return mModel_Id;
	}

	@Override
	public String getModel_Name() {
		return replaceNull(mModel_Name);
	}

	@Override
	public String getCategory_Id() {
		return mCategory_Id;
	}

	@Override
	public String getCategory_Description() {
		return replaceNull(mCategory_Description);
	}

	@Override
	public Date getFirstRegistrationDate() {
		return mFirstRegistrationDate;
	}

	// setters

	public void setNumberPlate_DistrictCode(String district_code) {
		this.mNumberPlate_DistrictCode = district_code;
	}

	public void setNumberPlate_RegistrationNumber(String registration_number) {
		this.mNumberPlate_RegistrationNumber = registration_number;
	}

	public void setMake_Id(Long make_id) {
		this.mMake_Id = make_id;
	}

	public void setMake_Name(String make_name) {
		this.mMake_Name = make_name;
	}

	public void setModel_Id(Long model_id) {
		this.mModel_Id = model_id;
	}

	public void setModel_Name(String model_name) {
		this.mModel_Name = model_name;
	}

	public void setCategory_Id(String category_id) {
		this.mCategory_Id = category_id;
	}

	public void setCategory_Description(String category_description) {
		this.mCategory_Description = category_description;
	}

	/**
	 * The Date object is kept as given, not copied, so later changes to it reach the stored field.
	 */
	public void setFirstRegistrationDate(Date date) {
		this.mFirstRegistrationDate = date;
	}

	/**
	 * Maps null to an empty string and returns any other value unchanged, so callers of the
	 * getters cannot tell "" from null.
	 */
	private String replaceNull(String v) {
		if (v == null) {
			return "";
		} else {
			return v;
		}
	}

	public boolean isCustomCar() {
		return mCustomCar > 0;
	}

	/**
	 * Stores true as 1 and false as 0 to fit the integer column.
	 */
	public void setCustomCar(boolean customCar) {
		if (customCar) {
			this.mCustomCar = 1;
		} else {
			this.mCustomCar = 0;
		}
	}

	public String getColor() {
		return replaceNull(mColor);
	}

	public void setColor(String color) {
		this.mColor = color;
	}
}
