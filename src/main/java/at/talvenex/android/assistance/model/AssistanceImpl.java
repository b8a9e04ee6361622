/*
 * Common base for the assistance record classes. It passes table and cursor arguments straight to
 * SQLiteImpl and supplies the AssistanceDataManager singleton as their data manager, which ties
 * each record to the assistance database.
 */
package at.talvenex.android.assistance.model;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import at.talvenex.android.model.DataManager;
import at.talvenex.android.model.SQLiteImpl;

public abstract class AssistanceImpl extends SQLiteImpl {

	protected AssistanceImpl(String table, Context context) {
		super(table, context);
	}
	
	protected AssistanceImpl(SQLiteCursor c, String table, Context context) {
		super(c, table, context);
	}

	@Override
	protected DataManager createDataManager(Context ctx) {
		return AssistanceDataManager.instance(ctx);
	}

}
