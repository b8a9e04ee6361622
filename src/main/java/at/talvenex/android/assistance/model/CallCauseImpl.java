/*
 * Holds one call_causes row, a title plus a call method. It reads both by column name from a
 * cursor and writes them back through fieldsToContentValues. The existence check and the update
 * are overridden so that a record without an _id is matched by its title instead, which lets a
 * cause be found again by title alone.
 */
package at.talvenex.android.assistance.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import at.talvenex.android.util.Log;

public class CallCauseImpl extends AssistanceImpl implements CallCauseModel {

	public static String TABLE = "call_causes";
	public static String C_TITLE = "title";
	public static String C_CALL_METHOD = "call_method";

	private String mTitle;
	private String mCallMethod;

	public CallCauseImpl(Context ctx) {
		super(TABLE, ctx);
	}
	
	public CallCauseImpl(SQLiteCursor c, Context ctx) {
		super(c, TABLE, ctx);
		mTitle = c.getString(c.getColumnIndex(C_TITLE));
		mCallMethod= c.getString(c.getColumnIndex(C_CALL_METHOD));
	}

	@Override
	protected void fieldsToContentValues(ContentValues cv) {
		super.fieldsToContentValues(cv);
		cv.put(C_TITLE, mTitle);
		cv.put(C_CALL_METHOD, mCallMethod);
	}
	
	// db operations

	@Override
	protected boolean existsInDb() {
		// Without an _id, the title acts as the key. String.valueOf turns a null title into the
		// text "null", which matches only a row whose title is that literal text.
		boolean exists_in_db;
		if (m_id != null) {
			Cursor c = _database.rawQuery("SELECT * FROM `" + _table + "` WHERE _id='" + m_id + "'", null);
			exists_in_db = c.moveToNext();
			c.close();
			Log.v(this, "id " + m_id + " found: " + exists_in_db);
		} else {
			Cursor c = _database.rawQuery("SELECT * FROM `" + _table + "` WHERE title=?", new String[] { String.valueOf(mTitle) });
			exists_in_db = c.moveToNext();
			c.close();
			Log.v(this, "id " + m_id + " found: " + exists_in_db);
		}
		return exists_in_db;
	}

	@Override
	protected void doUpdateImmediateFields() {
		int affected;
		ContentValues cv = new ContentValues();
		fieldsToContentValues(cv);
		if (m_id != null) {
			affected = _database.update(_table, cv, "_id='" + m_id + "'", null);
		} else {
			affected = _database.update(_table, cv, "title=?", new String[] { String.valueOf(mTitle) });
		}
		// Exactly one row must change. No match, or two rows sharing the same title when matching
		// by title, raises the exception.
		if (affected != 1) {
			throw new RuntimeException("sql statement failed");
		}
		
	}

	@Override
	public String getTitle() {
		return mTitle;
	}
	
	@Override
	public String getCallMethod() {
		return mCallMethod;
	}

	// setters

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public void setCallMethod(String callMethod) {
		this.mCallMethod = callMethod;
	}

}
