/*
 * Builds and seeds the suggestion database in a single migration step. migrate_0_1 creates three
 * tables, each with an autoincrement _id and one NOT NULL text column, then fills them from the
 * three fixed arrays through insertAll, all inside one transaction. The name and
 * LATEST_DATABASE_VERSION are handed to the superclass in the constructor. The seeded values are
 * plain strings, and nothing stops duplicates, since no column is declared unique.
 */
package at.talvenex.android.common.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.talvenex.android.model.SQLiteOpenHelper;

/**
 * Owns the "common" schema: the postal codes, cities and states that the search suggestions are
 * taken from.
 */
public class CommonSQLiteOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "common";

	/**
	 * Passed to the superclass as the schema version this helper builds; migrate_0_1 is the step
	 * that reaches version 1.
	 */
	public static final int LATEST_DATABASE_VERSION = 1;

	private static final String[] STATES = { "Burgenland", "Kärnten", "Niederösterreich", "Oberösterreich",
			"Salzburg", "Steiermark", "Tirol", "Vorarlberg", "Wien" };

	private static final String[] CITIES = { "Bregenz", "Eisenstadt", "Graz", "Innsbruck", "Klagenfurt",
			"Krems", "Linz", "Salzburg", "Sankt Pölten", "Steyr", "Villach", "Wels", "Wien", "Wiener Neustadt" };

	private static final String[] POSTAL_CODES = { "1010", "1020", "1030", "1100", "1210", "2700", "3100",
			"3500", "4020", "4400", "4600", "5020", "6020", "6900", "7000", "8010", "9020", "9500" };

	public CommonSQLiteOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, LATEST_DATABASE_VERSION);
	}

	public void migrate_0_1(final SQLiteDatabase db) {
		// Everything below runs in one transaction. If execSQL throws before
		// setTransactionSuccessful, endTransaction rolls back every table and row created so far.
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE `" + TextImpl.TABLE_PLZ + "` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `postal_code` TEXT NOT NULL)");
			db.execSQL("CREATE TABLE `" + TextImpl.TABLE_CITIES + "` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `city` TEXT NOT NULL)");
			db.execSQL("CREATE TABLE `" + TextImpl.TABLE_STATES + "` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `state` TEXT NOT NULL)");
			insertAll(db, TextImpl.TABLE_PLZ, "postal_code", POSTAL_CODES);
			insertAll(db, TextImpl.TABLE_CITIES, "city", CITIES);
			insertAll(db, TextImpl.TABLE_STATES, "state", STATES);
			// Reached only after all three tables exist and all three inserts loops have run: 18
			// postal codes, 14 cities and 9 states.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static void insertAll(final SQLiteDatabase db, final String table, final String column, final String[] values) {
		// One ContentValues is reused for every row. Each put replaces the single column's value,
		// so each insert carries just the current string.
		final ContentValues cv = new ContentValues();
		for (String value : values) {
			cv.put(column, value);
			// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing.
			// Such a row therefore neither stops the loop nor undoes the transaction.
			db.insert(table, null, cv);
		}
	}
}
