/*
 * Base class for this package's SQLite-backed models that binds them to the shared
 * CommonDataManager. The final createDataManager fixes that manager for every subclass, and
 * data_manager returns it already typed as CommonDataManager.
 */
package at.talvenex.android.common.model;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import at.talvenex.android.model.SQLiteImpl;

public abstract class CommonImpl extends SQLiteImpl {

	// ===========================================================
	// Constructors
	// ===========================================================

	protected CommonImpl(String table, Context context) {
		super(table, context);
	}

	protected CommonImpl(SQLiteCursor c, String table, Context context) {
		super(c, table, context);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected final CommonDataManager createDataManager(Context context) {
		return CommonDataManager.instance(context);
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	protected CommonDataManager data_manager() {
		// The cast succeeds only while the inherited _data_manager holds a CommonDataManager,
		// which is what createDataManager supplies.
		return (CommonDataManager)_data_manager;
	}

}
