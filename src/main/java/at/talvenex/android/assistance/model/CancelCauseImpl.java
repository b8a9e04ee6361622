/*
 * Holds one cancel_causes row, a title and an is_old flag stored as an integer, and converts the
 * flag to and from a boolean for callers.
 */
package at.talvenex.android.assistance.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

public class CancelCauseImpl extends AssistanceImpl implements CancelCauseModel {

	public static String TABLE = "cancel_causes";
	public static String C_TITLE = "title";
	public static String C_ISOLD = "is_old";

	private String mTitle;
	/**
	 * setOld keeps this at 0 or 1. A value loaded from the database counts as old when it is
	 * greater than zero, so 2 is old and -1 is not.
	 */
	private int mIsOld;

	public CancelCauseImpl(Context ctx) {
		super(TABLE, ctx);
	}

	public CancelCauseImpl(SQLiteCursor c, Context ctx) {
		super(c, TABLE, ctx);
		mTitle = c.getString(c.getColumnIndex(C_TITLE));
		mIsOld = c.getInt(c.getColumnIndex(C_ISOLD));
	}
	
	@Override
	protected void fieldsToContentValues(ContentValues cv) {
		super.fieldsToContentValues(cv);
		cv.put(C_TITLE, mTitle);
		cv.put(C_ISOLD, mIsOld);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public boolean isOld() {
		return mIsOld > 0;
	}

	public void setOld(boolean old) {
		if (old) {
			mIsOld = 1;
		} else {
			mIsOld = 0;
		}
	}

}
