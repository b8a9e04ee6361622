/*
 * Base open helper that builds and upgrades the schema by reflection. Subclasses declare methods
 * named migrate_X_Y that take the database, and onCreate and onUpgrade run each matching
 * single-step method from the old version upward, in ascending order. A fresh database starts from
 * version 0, so migrate_0_1 is its first step.
 */
package at.talvenex.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.talvenex.android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {

	private static final Pattern sMigratePattern;
	static {
		Pattern p = null;
		try {
			p = Pattern.compile("^migrate_([0-9]+)_([0-9]+)$");
		} catch (Exception ex) {}
		
		sMigratePattern = p;
	}
	
	private final int version;
	
	public SQLiteOpenHelper(Context context, String database, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, database, factory, version);
		this.version = version;
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
		Log.v(this, "onOpen("+ db +")["+ db.getPath() +"]");
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		Log.v(this, "onCreate("+ db +")["+ db.getPath() +"]");
		this.onUpgrade(db, 0, this.version);
	}
	
	/**
	 * runs all declared migrate_X_Y methods (Y = X + 1, X >= oldVer) in ascending order of X
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		Log.v(this, "onUpgrade("+ db +", "+ oldVer +", "+ newVer +")["+ db.getPath() +"]");
		SortedMap<Integer, Method> migrations = new TreeMap<Integer, Method>();
		
		// getDeclaredMethods sees only the concrete runtime class, so migrate methods inherited
		// from a superclass are not found.
		for (Method meth : this.getClass().getDeclaredMethods()) {
			Matcher m = sMigratePattern.matcher(meth.getName());
			if (!m.matches()) continue;
			
			int meth_oldVer = Integer.parseInt(m.group(1));
			int meth_newVer = Integer.parseInt(m.group(2));
			
			// With oldVer 2 and methods migrate_1_2, migrate_2_3, migrate_3_4 and migrate_3_5,
			// only migrate_2_3 and then migrate_3_4 run. migrate_1_2 is below oldVer and
			// migrate_3_5 skips a version.
			if (meth_oldVer + 1 != meth_newVer) continue;
			if (meth_oldVer < oldVer) continue;
			
			migrations.put(meth_oldVer, meth);
		}
		
		for (Map.Entry<Integer, Method> entry : migrations.entrySet()) {
			Method meth = entry.getValue();
			try {
				Log.v(this, "invoking: "+ meth);
				meth.invoke(this, db);
			} catch (Exception ex) {
				// A failing step is logged and aborts the migration, so no later step runs.
				Log.e(this, ex);
				throw new RuntimeException(ex);
			}
			
			oldVer++;
		}
	}

	
	
}
