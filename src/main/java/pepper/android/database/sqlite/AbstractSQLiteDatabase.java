/*
 * Base for database wrappers that share one open SQLiteOpenHelper per helper class across all
 * instances. Construction registers the helper in a static table and opens a writable database;
 * close() decrements a global count of live wrappers, and the last close shuts every cached
 * helper. Each instance may be closed only once.
 */
package pepper.android.database.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import at.talvenex.android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.Assert;

public abstract class AbstractSQLiteDatabase {
	/**
	 * Keyed by the helper class's hashCode; both statics are shared by every subclass.
	 */
	private static final SparseArray<SQLiteOpenHelper> mOpenHelpers = new SparseArray<SQLiteOpenHelper>();
	private static final AtomicInteger mOpenCounter = new AtomicInteger();

	private final SQLiteOpenHelper mSQLiteOpenHelper;
	protected SQLiteDatabase mSQLiteDatabase = null;
	private volatile boolean wasClosed = false;

	public AbstractSQLiteDatabase(final SQLiteOpenHelper sqliteOpenHelper) {
		Log.d(this, "<init>()");
		mOpenCounter.incrementAndGet();
		final int key = sqliteOpenHelper.getClass().hashCode();
		synchronized (mOpenHelpers) {
			// The first helper stored for a class wins; later constructor arguments of the same
			// class are ignored, so all wrappers use one helper per class.
			mSQLiteOpenHelper = mOpenHelpers.get(key, sqliteOpenHelper);
			mOpenHelpers.put(key, mSQLiteOpenHelper);
			mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
		}
	}

	public void close() {
		Assert.assertTrue(!wasClosed);
		wasClosed = true;
		synchronized (mOpenHelpers) {
			// The counter covers all instances of any subclass: with two wrappers open, the first
			// close only lowers it to 1, and the second closes all helpers. Only that last
			// instance has its database reference cleared.
			if (mOpenCounter.decrementAndGet() == 0) {
				Log.d(this, "close()");
				for (int i = 0; i < mOpenHelpers.size(); i++) {
					mOpenHelpers.valueAt(i).close();
				}
				mSQLiteDatabase = null;
			}
		}
	}
}
