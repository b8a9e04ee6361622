/*
 * Base for traffic models stored in SQLite. Both constructors pass the table and context to
 * SQLiteImpl. createDataManager is final, so every subclass gets the TrafficDataManager instance
 * for the given context.
 */
package at.talvenex.android.traffic.model;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import at.talvenex.android.model.SQLiteImpl;

public abstract class TrafficImpl extends SQLiteImpl implements TrafficModel {

	protected TrafficImpl(String table, Context context) {
		super(table, context);
	}

	protected TrafficImpl(SQLiteCursor c, String table, Context context) {
		super(c, table, context);
	}
	
	@Override
	protected final TrafficDataManager createDataManager(Context context) {
		return TrafficDataManager.instance(context);
	}

}
