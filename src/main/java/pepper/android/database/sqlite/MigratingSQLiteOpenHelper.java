package pepper.android.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.talvenex.android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Introduces a convention to supply an easy automated database version
 * migration/application management according to the following rules:
 * <ul>
 * <li>All database version update/upgrade logic goes to migration methods</li>
 * <li>Every migration method starts with the name "migrate_" and consists of two
 * ascending database version numbers with an '_' in between.</li>
 * <li>Migration methods are invoked in an ascending order in one onUpgrade call</li>
 * <li>The following example illustrates the naming convention:</li>
 * </ul>
 * 
 * <code>public void migrate_0_1(final SQLiteDatabase db) {<br/>
 * <br/>&nbsp;&nbsp;&nbsp;&nbsp;//logic goes in here!<br/>
 * }<br/>
 * <br/>
 * public void migrate_1_2(final SQLiteDatabase db) {<br/>
 * <br/>&nbsp;&nbsp;&nbsp;&nbsp;//logic goes in here!<br/>
 * }</code>
 * 
 * If you used the naming convention in the above example and define a version
 * number of 2 in the constructor of this super class, this super class
 * guarantees the invocation of the 2 migration methods in the defined order.
 * 
 */
public class MigratingSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final Pattern MIGRATE_METHOD_PATTERN;

	static {
		Pattern p = null;
		try {
			// Matches names such as migrate_3_4. The groups capture the start and end versions.
			p = Pattern.compile("^migrate_([0-9]+)_([0-9]+)$");
		} catch (Exception e) {
		}
		MIGRATE_METHOD_PATTERN = p;
	}

	private final int mVersion;

	public MigratingSQLiteOpenHelper(final Context context,
			final String database, final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, database, factory, version);
		// Kept so that onCreate can migrate from version 0 to it.
		mVersion = version;
	}

	@Override
	public void onOpen(final SQLiteDatabase db) {
		super.onOpen(db);
		Log.v(this, "onOpen(" + db + ")[" + db.getPath() + "]");
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		Log.v(this, "onCreate(" + db + ")[" + db.getPath() + "]");
		// A fresh database is built only by running every migration from version 0 upward.
		onUpgrade(db, 0, mVersion);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db,
			int oldVer, final int newVer) {
		super.onOpen(db);
		Log.v(this, "onUpgrade(" + db + ", " + oldVer + ", " + newVer + ")[" + db.getPath() + "]");
		final SortedMap<Integer, Method> migrations = new TreeMap<Integer, Method>();
		// getDeclaredMethods sees only methods declared on the runtime class, not inherited ones.
		// Migrations must therefore sit in the concrete subclass and be public to be invokable.
		for (final Method meth : getClass().getDeclaredMethods()) {
			final Matcher matcher = MIGRATE_METHOD_PATTERN.matcher(meth
					.getName());
			if (matcher.matches()) {
				final int meth_oldVer = Integer.parseInt(matcher.group(1));
				final int meth_newVer = Integer.parseInt(matcher.group(2));

				// Only single steps from n to n+1 starting at or after oldVer are kept, so
				// migrate_1_3 is never run. For example, an upgrade from 2 to 4 runs migrate_2_3
				// then migrate_3_4.
				if (meth_oldVer + 1 == meth_newVer && meth_oldVer >= oldVer && meth_newVer <= newVer) {
					// The TreeMap keys on the start version, so the methods run in ascending order
					// whatever order getDeclaredMethods returns them in.
					migrations.put(meth_oldVer, meth);
				}
			}
		}
		for (final Map.Entry<Integer, Method> entry : migrations.entrySet()) {
			final Method meth = entry.getValue();
			try {
				Log.v(this, "invoking: " + meth);
				// db is the only argument, so each migration takes exactly one SQLiteDatabase. A
				// failing migration is logged and rethrown, so the following ones do not run.
				meth.invoke(this, db);
			} catch (Exception e) {
				Log.e(this, e);
				throw new RuntimeException(e);
			}
			// next upgrade will always increment at least 1 (= minimal
			// migration path)
			++oldVer;
		}
	}
}
