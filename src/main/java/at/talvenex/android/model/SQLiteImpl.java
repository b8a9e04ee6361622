/*
 * Base for models stored as one row of a named SQLite table keyed by _id. save runs doSave, which
 * checks whether the current id's row exists and then updates or inserts inside a transaction.
 * Insert and update each run immediate fields, complex fields and relations in that order, and the
 * last two are empty hooks for subclasses. The outcome goes to an optional ModelHandler.
 */
package at.talvenex.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import at.talvenex.android.util.Log;

public abstract class SQLiteImpl implements Model {

	public static String C__ID = "_id";

	protected final SQLiteDatabase _database;

	protected final String _table;

	protected final DataManager _data_manager;

	protected Long m_id = null;

	protected DataManager data_manager() {
		return _data_manager;
	}

	protected SQLiteImpl(SQLiteCursor c, String table, Context context) {
		this(table, context);

		// The cursor must be positioned on a row that has an _id column.
		m_id = c.getLong(c.getColumnIndex(C__ID));
	}

	protected SQLiteImpl(String table, Context context) {
		_table = table;
		// createDataManager runs here, before subclass field initializers, so overrides must not
		// rely on subclass fields.
		_data_manager = this.createDataManager(context);
		_database = _data_manager.database();
	}

	protected abstract DataManager createDataManager(Context context);

	/**
	 * collect immediate fields for insert statement
	 */
	protected void fieldsToContentValues(ContentValues values) {
		// The id is written only when set, so a record whose id is not yet in the table is
		// inserted under that id; otherwise SQLite assigns one.
		if (m_id != null) {
			values.put("_id", m_id);
		}
	}

	@Override
	public void save(ModelHandler callback) {
		this.doSave(callback);
	}

	protected boolean existsInDb() {
		boolean result = false;

		// A null id counts as never saved, so doSave inserts.
		if (m_id != null) {
			Cursor c = _database.rawQuery("SELECT * FROM `"+ _table +"` WHERE _id="+ m_id, null);
			result = c.moveToNext();
			c.close();
		}

		return result;
	}

	public void doSave(ModelHandler callback) {
		Message msg = null;
		if (callback != null)
			msg = callback.obtainMessage(ModelHandler.WHAT__SAVE_ERROR, ModelHandler.ERROR__UNKNOWN, 0, null);

		_database.beginTransaction();
		try {
			if (this.existsInDb()) {
				this.doUpdate();
			} else {
				this.doInsert();
			}

			_database.setTransactionSuccessful();

			if (msg != null) {
				msg.what = ModelHandler.WHAT__SAVED;
				msg.arg1 = 0;
			}
		} finally {
			_database.endTransaction();

			if (callback != null) {
				Log.v(this, "send message: "+ msg);
				callback.sendMessage(msg);
			}
		}
	}

	public void doInsert() {
		try {
			// This transaction is nested in doSave's; under Android's rules, ending it unmarked
			// rolls back the outer transaction too.
			_database.beginTransaction();

			this.doInsertImmediateFields();
			this.doInsertComplexFields();
			this.doInsertRelations();

			_database.setTransactionSuccessful();
		} finally {
			_database.endTransaction();
		}
	}

	public void doUpdate() {
		try {
			_database.beginTransaction();

			this.doUpdateImmediateFields();
			this.doUpdateComplexFields();
			this.doUpdateRelations();

			_database.setTransactionSuccessful();
		} finally {
			_database.endTransaction();
		}
	}

	/**
	 * default implementation - overwrite to insert additional fields.
	 */
	protected void doInsertImmediateFields() {
		ContentValues values = new ContentValues();
		this.fieldsToContentValues(values);

		// '_id' is the null-column hack that lets an empty ContentValues still insert a row.
		long rowId = _database.insert(_table, "_id", values);

		if (rowId == -1) {
			throw new RuntimeException("sql statement failed");
		}

		// Keeping the new row id makes later saves take the update path.
		m_id = rowId;
	}

	/**
	 * default implementation - overwrite to update additional fields.
	 */
	protected void doUpdateImmediateFields() {
		ContentValues values = new ContentValues();
		this.fieldsToContentValues(values);

		String whereClause = "_id=" + m_id;

		int updated = _database.update(_table, values, whereClause, null);

		// Exactly one row must change, so zero or several aborts the save.
		if (updated != 1) {
			throw new RuntimeException("sql statement failed");
		}
	}

	/**
	 * default implementation - overwrite this to insert complex fields (*list
	 * fields).
	 */
	protected void doInsertComplexFields() {
	}

	protected void doInsertRelations() {
	}

	/**
	 * default implementation - overwrite this to update complex fields (*list
	 * fields).
	 */
	protected void doUpdateComplexFields() {
	}

	protected void doUpdateRelations() {
	}

	@Override
	public final Long get_id() {
		return m_id;
	}

	public void set_id(Long id) {
		m_id = id;
	}

}
