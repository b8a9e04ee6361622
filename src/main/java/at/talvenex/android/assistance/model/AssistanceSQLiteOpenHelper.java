/*
 * Opens the database named by DATABASE_NAME at schema version LATEST_DATABASE_VERSION, and holds
 * the schema change to version 11 that rebuilds the call-cause, cancel-cause and assistance-call
 * tables.
 */
package at.talvenex.android.assistance.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.talvenex.android.model.SQLiteOpenHelper;
import at.talvenex.android.util.Log;

public class AssistanceSQLiteOpenHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "assistance";
	
	public static final int LATEST_DATABASE_VERSION = 11;
	
	public AssistanceSQLiteOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, LATEST_DATABASE_VERSION);		
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// do nothing
	}

	// migrations

	public void migrate_10_11(SQLiteDatabase db) {
		// drop and recreate all assistance related tables
		Log.v(this, "migrating from 9 to 10");
		
		// Each table is dropped before it is created, so IF NOT EXISTS never skips the creation.
		// All stored call causes, cancel causes and the assistance call are lost by this step.
		db.execSQL("DROP TABLE IF EXISTS `call_causes`");
		db.execSQL("CREATE TABLE IF NOT EXISTS `call_causes` (_id INTEGER PRIMARY KEY, title TEXT, call_method TEXT )");

		db.execSQL("DROP TABLE IF EXISTS `cancel_causes`");
		db.execSQL("CREATE TABLE IF NOT EXISTS `cancel_causes` (_id INTEGER PRIMARY KEY, title TEXT, is_old NUMBER )");
		
		db.execSQL("DROP TABLE IF EXISTS `assistance_call`");
		// Only these three tables are rebuilt; user_vehicles and vehicle_types are not touched by
		// this migration.
		db.execSQL("CREATE TABLE IF NOT EXISTS `assistance_call` (_id INTEGER PRIMARY KEY, talvenex_id NUMBER, phone TEXT, plz TEXT, lat NUMBER, lon NUMBER, pos_comment TEXT, pos_street TEXT, pos_plz TEXT, pos_city TEXT, pos_country TEXT, cause_id INTEGER, cause_title TEXT, cause_comment TEXT, car_make TEXT, car_type TEXT, car_color TEXT, car_numberplate TEXT, remark TEXT, sms INTEGER, eta INTEGER, call_status INTEGER, status_text TEXT, cancelable INTEGER, timestamp INTEGER, is_cancelled INTEGER, entitlement INTEGER, salutation TEXT, first_name TEXT, last_name TEXT, car_vin TEXT, car_licence_date TEXT, assistance_number TEXT, rebound_address TEXT )");
		
	}
}
