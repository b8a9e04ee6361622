/*
 * Holds one assistance call as a row of the assistance_call table and as the data the user enters
 * before it is sent. A row is loaded through the cursor constructor and written back through
 * fieldsToContentValues, which adds this class's columns to the superclass's. Both must list the
 * same columns in matching encodings. checkValidity reports which required inputs are missing or
 * out of range. sendToTalvenex, pollStatus and cancel each hand this object and the model handler
 * to a background task, and only the poll task is kept so cancelStatusPoll can stop it later.
 */
package at.talvenex.android.assistance.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.os.AsyncTask;

import at.talvenex.android.backend.tasks.CancelAssistanceCallTask;
import at.talvenex.android.backend.tasks.PollAssistanceCallStatusTask;
import at.talvenex.android.backend.tasks.SendAssistanceCallTask;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AssistanceCallImpl extends AssistanceImpl implements AssistanceCallModel {
	/**
	 * Raw status strings that getCallStatus maps onto AssistanceCallState; the status is stored
	 * verbatim in the call_status column.
	 */
	public static final String STATE_OPEN_STRING = "open";
	public static final String STATE_ON_THE_WAY_STRING = "on_the_way";
	public static final String STATE_ARRIVED_STRING = "arrived";
	public static final String STATE_FINISHED_STRING = "finished";
	public static final String STATE_CANCELLED_STRING = "cancelled";
	public static final String STATE_CANCEL_RECEIVED_STRING = "cancel_received";
	
	/**
	 * Table name passed to both superclass constructors; the C_ constants below are its column
	 * names, used by both the cursor constructor and fieldsToContentValues.
	 */
	public static final String TABLE = "assistance_call";
	
	public static final String C_TALVENEX_ID = "talvenex_id";
	public static final String C_PHONE = "phone";
	public static final String C_PLZ = "plz";
	public static final String C_LAT = "lat";
	public static final String C_LON = "lon";
	public static final String C_POS_COMMENT = "pos_comment";
	public static final String C_POS_STREET = "pos_street";
	public static final String C_POS_CITY = "pos_city";
	public static final String C_POS_COUNTRY = "pos_country";
	public static final String C_POS_PLZ = "pos_plz";
	public static final String C_CAUSE_ID = "cause_id";
	public static final String C_CAUSE_TITLE = "cause_title";
	public static final String C_CAUSE_COMMENT = "cause_comment";
	public static final String C_CAR_MAKE = "car_make";
	public static final String C_CAR_TYPE = "car_type";
	public static final String C_CAR_COLOR = "car_color";
	public static final String C_CAR_NUMBERPLATE = "car_numberplate";
	public static final String C_REMARK = "remark";
	public static final String C_SMS = "sms";
	public static final String C_ETA = "eta";
	public static final String C_CALL_STATUS = "call_status";
	public static final String C_STATUS_TEXT = "status_text";
	public static final String C_CANCELABLE = "cancelable";
	public static final String C_TIMESTAMP = "timestamp";
	public static final String C_IS_CANCELLED = "is_cancelled";
	public static final String C_CAR_LICENCE_DATE = "car_licence_date";
	public static final String C_CAR_VIN = "car_vin";
	public static final String C_ENTITLEMENT = "entitlement";
	public static final String C_SALUTATION = "salutation";
	public static final String C_FIRST_NAME = "first_name";
	public static final String C_LAST_NAME = "last_name";
	public static final String C_ASSISTANCE_NUMBER = "assistance_number";
	public static final String C_REBOUND_ADDRESS = "rebound_address";

	private long mOEATMCId;
	private String mPhone, mPLZ;
	private double mLatitude,mLongitude;
	private String mPosComment, mPosStreet, mPosPLZ, mPosCity, mPosCountry;
	private int mCauseId;
	private String mCauseTitle, mCauseComment;
	private String mCarMake, mCarType, mCarColor, mCarNumberplate;
	private String mRemark;
	/**
	 * Kept as an int so it maps straight onto an integer column; usesSMS treats any value above 0
	 * as on.
	 */
	private int mSMS;
	private int mEta;
	private String mCallStatus, mStatusText;
	private int mCancelable;
	private long mTimestamp;
	/**
	 * Read from and written to is_cancelled, but this class has no accessor for it.
	 */
	private int mIsCancelled;
	/**
	 * Stored in the table as text; 0 means unset or unparsable.
	 */
	private long mCarLicenceDate;
	private String mCarVIN;
	private boolean mEntitlement;
	private String mSalutation, mFirstName, mLastName;
	private String mAssistanceNumber;
	/**
	 * Null when the stored address does not parse as a URL.
	 */
	private URL mReboundAddress;
	private String mCKNR;
	private int mPriority;
	
	/**
	 * Context handed to each background task.
	 */
	private Context mContext;
	
	/**
	 * Handle of the last started status poll, kept so cancelStatusPoll can stop it; null until
	 * pollStatus runs.
	 */
	private AsyncTask<?,?,?> mPollStatusTask = null;
	
	/**
	 * Builds the object from the row the cursor is currently positioned on, so every column read
	 * below must be present in the query's result.
	 */
	protected AssistanceCallImpl(SQLiteCursor cursor, Context context) {
		super(cursor, TABLE, context);
		
		mContext = context;
		
		// Defaults that the cursor values below overwrite; only the licence date and rebound
		// address can fall back to a default, via the catch blocks.
		mCarLicenceDate = 0;
		mSMS = 1;
		
		mIsCancelled = 0;
		
		mPollStatusTask = null;
		
		// Load values from cursor
		mOEATMCId = cursor.getLong(cursor.getColumnIndex(C_TALVENEX_ID));
		mPhone = cursor.getString(cursor.getColumnIndex(C_PHONE));
		mPLZ = cursor.getString(cursor.getColumnIndex(C_PLZ));
		mLatitude = cursor.getDouble(cursor.getColumnIndex(C_LAT));
		mLongitude = cursor.getDouble(cursor.getColumnIndex(C_LON));
		mPosComment =cursor.getString(cursor.getColumnIndex(C_POS_COMMENT));
		mPosStreet = cursor.getString(cursor.getColumnIndex(C_POS_STREET));
		mPosPLZ = cursor.getString(cursor.getColumnIndex(C_POS_PLZ));
		mPosCity = cursor.getString(cursor.getColumnIndex(C_POS_CITY));
		mPosCountry = cursor.getString(cursor.getColumnIndex(C_POS_COUNTRY));
		mCauseId = cursor.getInt(cursor.getColumnIndex(C_CAUSE_ID));
		mCauseTitle = cursor.getString(cursor.getColumnIndex(C_CAUSE_TITLE));
		mCauseComment = cursor.getString(cursor.getColumnIndex(C_CAUSE_COMMENT));
		mCarMake = cursor.getString(cursor.getColumnIndex(C_CAR_MAKE));
		mCarType = cursor.getString(cursor.getColumnIndex(C_CAR_TYPE));
		mCarColor = cursor.getString(cursor.getColumnIndex(C_CAR_COLOR));
		mCarNumberplate = cursor.getString(cursor.getColumnIndex(C_CAR_NUMBERPLATE));
		mRemark = cursor.getString(cursor.getColumnIndex(C_REMARK));
		mSMS = cursor.getInt(cursor.getColumnIndex(C_SMS));
		mEta = cursor.getInt(cursor.getColumnIndex(C_ETA));
		mCallStatus = cursor.getString(cursor.getColumnIndex(C_CALL_STATUS));
		Log.v(this, "mCallStatus set to: " + mCallStatus);
		mStatusText = cursor.getString(cursor.getColumnIndex(C_STATUS_TEXT));
		mCancelable = cursor.getInt(cursor.getColumnIndex(C_CANCELABLE));
		mTimestamp = cursor.getLong(cursor.getColumnIndex(C_TIMESTAMP));
		mIsCancelled = cursor.getInt(cursor.getColumnIndex(C_IS_CANCELLED));
		// Any positive stored value counts as entitled, matching the 1/0 written by
		// fieldsToContentValues.
		mEntitlement = (cursor.getInt(cursor.getColumnIndex(C_ENTITLEMENT)) > 0 ? true : false);
		mSalutation = cursor.getString(cursor.getColumnIndex(C_SALUTATION));
		mFirstName = cursor.getString(cursor.getColumnIndex(C_FIRST_NAME));
		mLastName = cursor.getString(cursor.getColumnIndex(C_LAST_NAME));
		mCarVIN = cursor.getString(cursor.getColumnIndex(C_CAR_VIN));
		try {
			// The licence date is stored as text: "12345" parses to 12345, while an empty,
			// non-numeric or null value throws NumberFormatException and gives 0, which
			// checkValidity then reports as CAR_LICENCE_DATE.
			mCarLicenceDate = Long.parseLong(cursor.getString(cursor.getColumnIndex(C_CAR_LICENCE_DATE)));
		} catch (NumberFormatException e) {
			mCarLicenceDate = 0;
		}
		mAssistanceNumber = cursor.getString(cursor.getColumnIndex(C_ASSISTANCE_NUMBER));
		try {
			// An address that is not a valid URL is kept as null instead of failing the load.
			mReboundAddress = new URL(cursor.getString(cursor.getColumnIndex(C_REBOUND_ADDRESS)));
		} catch (MalformedURLException e) {
			mReboundAddress = null;
		}
	}
	
	/**
	 * Builds a call without a cursor; the string fields, including mCallStatus, stay null, so
	 * getCallStatus must not run before setCallStatus.
	 */
	protected AssistanceCallImpl(Context context) {
		super(TABLE, context);
		
		mCarLicenceDate = 0;
		mSMS = 1;
		
		mIsCancelled = 0;
		
		mPollStatusTask = null;
		
		mContext = context;
	}
	
	@Override
	protected void fieldsToContentValues(ContentValues values){
		super.fieldsToContentValues(values);
		values.put(C_TALVENEX_ID, mOEATMCId);
		values.put(C_PHONE, mPhone);
		values.put(C_PLZ, mPLZ);
		values.put(C_LAT, mLatitude);
		values.put(C_LON, mLongitude);
		values.put(C_POS_COMMENT, mPosComment);
		values.put(C_POS_STREET, mPosStreet);
		values.put(C_POS_PLZ, mPosPLZ);
		values.put(C_POS_CITY, mPosCity);
		values.put(C_POS_COUNTRY, mPosCountry);
		values.put(C_CAUSE_ID, mCauseId);
		values.put(C_CAUSE_TITLE, mCauseTitle);
		values.put(C_CAUSE_COMMENT, mCauseComment);
		values.put(C_CAR_MAKE, mCarMake);
		values.put(C_CAR_TYPE, mCarType);
		values.put(C_CAR_COLOR, mCarColor);
		values.put(C_CAR_NUMBERPLATE, mCarNumberplate);
		values.put(C_REMARK, mRemark);
		values.put(C_SMS, mSMS);
		values.put(C_ETA, mEta);
		values.put(C_CALL_STATUS, mCallStatus);
		values.put(C_STATUS_TEXT, mStatusText);
		values.put(C_CANCELABLE, mCancelable);
		values.put(C_TIMESTAMP, mTimestamp);
		values.put(C_IS_CANCELLED, mIsCancelled);
		values.put(C_ENTITLEMENT, (mEntitlement? 1 : 0));
		values.put(C_SALUTATION, mSalutation);
		values.put(C_FIRST_NAME, mFirstName);
		values.put(C_LAST_NAME, mLastName);
		values.put(C_CAR_VIN, mCarVIN);
		values.put(C_CAR_LICENCE_DATE, String.valueOf(mCarLicenceDate));
		values.put(C_ASSISTANCE_NUMBER, mAssistanceNumber);
		values.put(C_REBOUND_ADDRESS, (mReboundAddress != null ? mReboundAddress.toString() : null)); 
	}
	
	@Override
	public void doSave(ModelHandler modelHandler) {
		super.doSave(modelHandler);
	}
	
	@Override
	public List<RequiredFields> checkValidity() {
		List<RequiredFields> ret = new ArrayList<RequiredFields>();
		
		// Null, empty and whitespace-only values all count as missing; for example "  " trims to
		// length 0.
		if (mFirstName == null || (mFirstName != null && mFirstName.trim().length() == 0)) {
			ret.add(RequiredFields.FIRST_NAME);
		}
		
		if (mLastName == null || (mLastName != null && mLastName.trim().length() == 0)) {
			ret.add(RequiredFields.LAST_NAME);
		}
		
		if (mPhone == null || (mPhone != null && mPhone.trim().length() == 0)) {
			ret.add(RequiredFields.PHONE);
		}
		
		// Only the range is checked, so the default 0.0 position passes.
		if (mLatitude < -90.0 || mLatitude > 90.0) {
			ret.add(RequiredFields.POS_LAT);
		}
		
		if (mLongitude < -180.0 || mLongitude > 180.0) {
			ret.add(RequiredFields.POS_LON);
		}
		
		if (mCarMake == null || (mCarMake != null && mCarMake.trim().length() == 0)) {
			ret.add(RequiredFields.CAR_MAKE);
		}
		
		if (mCarType == null || (mCarType != null && mCarType.trim().length() == 0)) {
			ret.add(RequiredFields.CAR_TYPE);
		}
		
		if (mCarNumberplate == null || (mCarNumberplate != null && mCarNumberplate.trim().length() == 0)) {
			ret.add(RequiredFields.CAR_NUMBERPLATE);
		}
		
		if (mCarLicenceDate == 0) {
			ret.add(RequiredFields.CAR_LICENCE_DATE);
		}
		
		// SMS is listed whenever the flag is nonzero, including the default 1 set by both
		// constructors, and drops out after useSMS(false).
		if (mSMS != 0) {
			ret.add(RequiredFields.SMS);
		}
		
		return ret;
	}

	@Override
	public void sendToTalvenex(ModelHandler modelHandler) {
		new SendAssistanceCallTask(mContext, this, modelHandler).execute();
	}
	
	@Override
	public void pollStatus(ModelHandler modelHandler) {
		mPollStatusTask = new PollAssistanceCallStatusTask(mContext, this, modelHandler).execute();
	}

	@Override
	public boolean cancelStatusPoll() {
		return mPollStatusTask != null && mPollStatusTask.cancel(true);
	}

	@Override
	public void cancel(ModelHandler modelHandler, long cancelId) {
		new CancelAssistanceCallTask(mContext, this, cancelId, modelHandler).execute();
	}

	@Override
	public long getTALVENEXId() {return mOEATMCId;}
	/**
	 * Synchronized, like the status setters below, while the getters and the remaining setters are
	 * not.
	 */
	public synchronized void setTALVENEXId(long id) {mOEATMCId = id;}
	
	@Override
	public String getPhone() {return mPhone;}
	public void setPhone(String str) {mPhone = str;}
	
	@Override
	public String getPLZ() {return mPLZ;}
	public void setPLZ(String str) {mPLZ = str;}
	
	@Override
	public double getLatitude() {return mLatitude;};
	public void setLatitude(double val) {mLatitude = val;}
	
	@Override
	public double getLongitude() {return mLongitude;};
	public void setLongitude(double val) {mLongitude = val;}
	
	@Override
	public String getPosComment() {return mPosComment;}
	public void setPosComment(String str) {mPosComment = str;}
	
	@Override
	public String getPosStreet() {return mPosStreet;}
	public void setPosStreet(String str) {mPosStreet = str;}
	
	@Override
	public String getPosPLZ() {return mPosPLZ;}
	public void setPosPLZ(String str) {mPosPLZ = str;}
	
	@Override
	public String getPosCity() {return mPosCity;}
	public void setPosCity(String str) {mPosCity = str;}
	
	@Override
	public String getPosCountry() {return mPosCountry;}
	public void setPosCountry(String str) {mPosCountry = str;}
	
	@Override
	public int getCauseId() {return mCauseId;}
	public void setCauseId(int val) {mCauseId = val;}
	
	@Override
	public String getCauseTitle() {return mCauseTitle;}
	public void setCauseTitle(String str) {mCauseTitle = str;}
	
	@Override
	public String getCauseComment() {return mCauseComment;}
	public void setCauseComment(String str) {mCauseComment = str;}
	
	@Override
	public String getCarMake() {return mCarMake;}
	public void setCarMake(String str) {mCarMake = str;}
	
	@Override
	public String getCarType() {return mCarType;}
	public void setCarType(String str) {mCarType = str;}
	
	@Override
	public String getCarColor() {return mCarColor;}
	public void setCarColor(String str) {mCarColor = str;}
	
	@Override
	public String getCarNumberplate() {return mCarNumberplate;}
	public void setCarNumberplate(String str) {mCarNumberplate = str;}
	
	@Override
	public String getRemark() {return mRemark;}
	public void setRemark(String str) {mRemark = str;}
	
	@Override
	public boolean usesSMS() {return (mSMS > 0);}
	public void useSMS(boolean use) {mSMS = (use ? 1 : 0);}
	
	@Override
	public int getEta() {return mEta;}
	public synchronized void setEta(int eta) {mEta=eta;}
	
	@Override
	public AssistanceCallState getCallStatus() {
		if (mCallStatus.equals(STATE_OPEN_STRING)) {
			return AssistanceCallState.STATE_OPEN;
		}
		else if (mCallStatus.equals(STATE_ON_THE_WAY_STRING)) {
			return AssistanceCallState.STATE_ON_THE_WAY;
		}
		else if (mCallStatus.equals(STATE_ARRIVED_STRING)) {
			return AssistanceCallState.STATE_ARRIVED;
		}
		else if (mCallStatus.equals(STATE_FINISHED_STRING)) {
			return AssistanceCallState.STATE_FINISHED;
		}
		else if (mCallStatus.equals(STATE_CANCELLED_STRING) || mCallStatus.equals(STATE_CANCEL_RECEIVED_STRING)){
			return AssistanceCallState.STATE_CANCELLED;
		}
		else {
			return AssistanceCallState.STATE_UNKNOWN;
		}
	}
	/**
	 * Stores the raw string without checking it; getCallStatus interprets it each time it is
	 * called.
	 */
	public synchronized void setCallStatus(String str) { 
		mCallStatus = str;
	}
	
	@Override
	public String getStatusText() {return mStatusText;}
	public synchronized void setStatusText(String str) {mStatusText = str;}
	
	@Override
	public boolean isCancelable() {return (mCancelable > 0);}
	public synchronized void setCancelable(boolean cancelable) { mCancelable = (cancelable ? 1 : 0);}
	
	@Override
	public long getTimestamp() {return mTimestamp;}
	public synchronized void setTimestamp(long val) {mTimestamp = val;}


	@Override
	public boolean getEntitlement() { return mEntitlement; }
	public void setEntitlement(boolean entitled) { mEntitlement = entitled; }


	@Override
	public String getSalutation() { return mSalutation; }
	public void setSalutation(String sal) { mSalutation = sal; }


	@Override
	public String getFirstName() { return mFirstName; }
	public void setFirstName(String name) { mFirstName = name; }


	@Override
	public String getLastName() { return mLastName; }
	public void setLastName(String name) { mLastName = name; }


	@Override
	public String getCarVIN() { return mCarVIN; }
	public void setCarVIN(String vin) { mCarVIN = vin; }


	@Override
	public long getCarLicenceDate() { return mCarLicenceDate; }
	public void setCarLicenceDate(long date) { mCarLicenceDate = date; }


	@Override
	public String getAssistanceNumber() { return mAssistanceNumber; }
	public void setAssistanceNumber(String number) { mAssistanceNumber = number; }


	@Override
	public URL getReboundWebAddress() { return mReboundAddress; }
	public void setReboundWebAddress(URL url) { mReboundAddress = url; }
}
