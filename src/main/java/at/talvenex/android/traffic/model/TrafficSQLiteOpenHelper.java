/*
 * Creates and evolves the SQLite schema for traffic data, stored as "traffic" at version 25. Each
 * migrate_X_Y method moves the schema one version forward. migrate_19_20 drops the older tables
 * and builds the full table set. The later steps rebuild the coordinate tables with longitudeE6
 * columns and indexes, reshape route, seed traffic_type and extend traffic_webcam. onOpen refills
 * the qot_type lookup rows, and the steps must run in ascending order because later ones alter
 * tables that earlier ones create.
 */
package at.talvenex.android.traffic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.talvenex.android.model.SQLiteOpenHelper;
import at.talvenex.android.util.Log;

public class TrafficSQLiteOpenHelper extends SQLiteOpenHelper {

  public static final String DATABASE_NAME = "traffic";

  /**
   * Equals the target of the last step, migrate_24_25, so a new step needs this raised along with
   * it.
   */
  public static final int LATEST_DATABASE_VERSION = 25;

  public TrafficSQLiteOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
    super(context, DATABASE_NAME, factory, LATEST_DATABASE_VERSION);
  }

  @Override
  public void onOpen(final SQLiteDatabase db) {
    // the qot types are rewritten every time the database is opened
    db.beginTransaction();
    // One ContentValues is reused: each put replaces the same _id and type keys, so every insert
    // carries only the current row.
    final ContentValues cv = new ContentValues();
    try {
      Log.v(this, "trying to delete rows in table qot_type on db " + db);
      // Clearing first keeps ids 1 to 3 from colliding with rows inserted on an earlier open.
      db.delete("qot_type", null, null);
      cv.put("_id", 1);
      cv.put("type", TrafficQotTypeModel.Type.FREE.name());
      db.insert("qot_type", null, cv);
      cv.put("_id", 2);
      cv.put("type", TrafficQotTypeModel.Type.HEAVY.name());
      db.insert("qot_type", null, cv);
      cv.put("_id", 3);
      cv.put("type", TrafficQotTypeModel.Type.JAM.name());
      db.insert("qot_type", null, cv);
      // Reached only when the delete and all three inserts ran without throwing; otherwise
      // endTransaction rolls the table back to its previous rows.
      db.setTransactionSuccessful();
    } catch (Exception e) {
      // Any failure, such as qot_type not existing yet, is only logged and the open goes on.
      Log.e(this, e);
    } finally {
      db.endTransaction();
    }

  }

  /**
   * Drops seven data tables, then creates every table and index with IF NOT EXISTS, so tables it
   * does not drop, such as traffic_webcam and route, keep their rows if already present.
   */
  public void migrate_19_20(final SQLiteDatabase db) {
    db.beginTransaction();
    try {
      db.execSQL("DROP TABLE IF EXISTS `traffic_location`");
      db.execSQL("DROP TABLE IF EXISTS `traffic_polypoint`");
      db.execSQL("DROP TABLE IF EXISTS `traffic_type`");
      db.execSQL("DROP TABLE IF EXISTS `traffic_information`");
      db.execSQL("DROP TABLE IF EXISTS `traffic_information__types`");
      db.execSQL("DROP TABLE IF EXISTS `traffic_qot_point`");
      db.execSQL("DROP TABLE IF EXISTS `route_polypoint`");
    } catch (Exception e) {
      Log.e(this, e);
    }
    // The creates sit outside the try: an error here propagates to the caller and
    // setTransactionSuccessful is never reached.
    db.execSQL("CREATE TABLE IF NOT EXISTS traffic_type ("
        + " _id INTEGER PRIMARY KEY,"
        + " importance INTEGER,"
        + " name TEXT"
        + " )");
    db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_information` ("
        + "_id INTEGER PRIMARY KEY,"
        + " talvenex_id TEXT UNIQUE,"
        + " title TEXT,"
        + " comment TEXT,"
        + " description TEXT,"
        + " street_number TEXT,"
        + " segment TEXT,"
        + " isold INTEGER DEFAULT 0"
        + " )");
    // Coordinates are integer degrees times one million (E6). This table, traffic_polypoint and
    // traffic_qot_point use the column name longitutdeE6, which migrate_20_21 replaces with
    // longitudeE6 by recreating them.
    db.execSQL("CREATE TABLE IF NOT EXISTS traffic_location ("
        + " _id INTEGER PRIMARY KEY,"
        + " information_id INTEGER,"
        + " latitudeE6 INTEGER,"
        + " longitutdeE6 INTEGER,"
        + " ordering INTEGER"
        + " )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_location_order ON traffic_location ( ordering )");
    db.execSQL("CREATE TABLE IF NOT EXISTS traffic_polypoint ("
        + " _id INTEGER PRIMARY KEY,"
        + " information_id INTEGER,"
        + " latitudeE6 INTEGER,"
        + " longitutdeE6 INTEGER,"
        + " ordering INTEGER"
        + " )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_polypoint_order ON traffic_polypoint ( ordering )");
    // The composite key stops the same information and type pair from being stored twice.
    db.execSQL("CREATE TABLE IF NOT EXISTS traffic_information__types ("
        + " information_id INTEGER,"
        + " type_id INTEGER,"
        + " PRIMARY KEY (information_id, type_id)"
        + " )");
    db.execSQL("CREATE TABLE IF NOT EXISTS traffic_webcam ("
        + " _id INTEGER PRIMARY KEY,"
        + " information_id INTEGER,"
        + " title TEXT,"
        + " link TEXT,"
        + " type TEXT"
        + " )");
    db.execSQL("CREATE TABLE IF NOT EXISTS route ("
        + " _id INTEGER PRIMARY KEY"
        + " )");
    db.execSQL("CREATE TABLE IF NOT EXISTS route_polypoint ("
        + " _id INTEGER PRIMARY KEY,"
        + " route_id INTEGER,"
        + " latitudeE6 INTEGER,"
        + " longitutdeE6 INTEGER"
        + " )");
    db.execSQL("CREATE TABLE IF NOT EXISTS route__traffic_information ("
        + " information_id INTEGER,"
        + " route_id INTEGER,"
        + " ordering INTEGER"
        + " )");
    // onOpen refills this table with the three qot types on each open.
    db.execSQL("CREATE TABLE IF NOT EXISTS `qot_type` ("
        + " _id INTEGER PRIMARY KEY,"
        + " type TEXT"
        + " )");
    Log.v(this, "created TABLE IF NOT EXISTS `qot_type` with db " + db);
    db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_qot` (" +
        " _id INTEGER PRIMARY KEY," +
        " qot_type INTEGER" +
        " )");
    db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_qot_point` (" +
        " _id INTEGER PRIMARY KEY," +
        " qot_id INTEGER," +
        " latitudeE6 INTEGER," +
        " longitutdeE6 INTEGER," +
        " ordering INTEGER" +
        " )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_qot_point_order ON traffic_qot_point ( ordering )");
    db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_userreport` (" +
        " _id PRIMARY KEY," +
        " timestamp INTEGER," +
        " latitudeE6 INTEGER," +
        " longitudeE6 INTEGER," +
        " type TEXT," +
        " description TEXT," +
        " image BLOB," +
        " sent INTEGER DEFAULT 0" +
        " )");
    db.execSQL("CREATE TABLE IF NOT EXISTS `userreport_customtitle` ( _id INTEGER PRIMARY KEY, title TEXT )");
    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Drops and recreates the four coordinate tables, losing their rows, so that they carry a
   * longitudeE6 column and indexes on owner id, latitude, longitude and ordering. It then adds
   * columns to route and traffic_webcam, both of which migrate_19_20 created.
   */
  public void migrate_20_21(final SQLiteDatabase db) {
    db.beginTransaction();
    db.execSQL("DROP TABLE IF EXISTS `traffic_location`");
    db.execSQL("CREATE TABLE IF NOT EXISTS traffic_location ("
        + " _id INTEGER PRIMARY KEY,"
        + " information_id INTEGER,"
        + " latitudeE6 INTEGER,"
        + " longitudeE6 INTEGER,"
        + " ordering INTEGER"
        + " )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_location_information_id ON traffic_location ( information_id )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_location_lat ON traffic_location ( latitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_location_lng ON traffic_location ( longitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_location_order ON traffic_location ( ordering )");
    db.execSQL("DROP TABLE IF EXISTS `traffic_polypoint`");
    db.execSQL("CREATE TABLE IF NOT EXISTS traffic_polypoint ("
        + " _id INTEGER PRIMARY KEY,"
        + " information_id INTEGER,"
        + " latitudeE6 INTEGER,"
        + " longitudeE6 INTEGER,"
        + " ordering INTEGER"
        + " )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_polypoint_information_id ON traffic_polypoint ( information_id )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_polypoint_lat ON traffic_polypoint ( latitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_polypoint_lng ON traffic_polypoint ( longitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_polypoint_order ON traffic_polypoint ( ordering )");
    db.execSQL("DROP TABLE IF EXISTS `route_polypoint`");
    db.execSQL("CREATE TABLE IF NOT EXISTS route_polypoint ("
        + " _id INTEGER PRIMARY KEY,"
        + " route_id INTEGER,"
        + " latitudeE6 INTEGER,"
        + " longitudeE6 INTEGER,"
        + " ordering INTEGER"
        + " )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_route_polypoint_information_id ON route_polypoint ( route_id )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_route_polypoint_lat ON route_polypoint ( latitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_route_polypoint_lng ON route_polypoint ( longitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_route_polypoint_order ON route_polypoint ( ordering )");
    db.execSQL("DROP TABLE IF EXISTS `traffic_qot_point`");
    db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_qot_point` (" +
        " _id INTEGER PRIMARY KEY," +
        " qot_id INTEGER," +
        " latitudeE6 INTEGER," +
        " longitudeE6 INTEGER," +
        " ordering INTEGER" +
        " )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_qot_point_qot_id ON traffic_qot_point ( qot_id )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_qot_point_lat ON traffic_qot_point ( latitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_qot_point_lng ON traffic_qot_point ( longitudeE6 )");
    db.execSQL("CREATE INDEX IF NOT EXISTS idx_traffic_qot_point_order ON traffic_qot_point ( ordering )");
    // Backticks are needed because from and to are SQL keywords; there is no try here, so an ALTER
    // error reaches the caller.
    db.execSQL("ALTER TABLE route ADD COLUMN `from` TEXT");
    db.execSQL("ALTER TABLE route ADD COLUMN `to` TEXT");
    // talvenex_id is the column that TrafficWebcamImpl.existsInDb matches on.
    db.execSQL("ALTER TABLE traffic_webcam ADD COLUMN `talvenex_id` TEXT");
    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Replaces route entirely: its rows and the from and to columns added by migrate_20_21 are
   * dropped, and the new table calls them from_place and to_place.
   */
  public void migrate_21_22(final SQLiteDatabase db) {
    db.beginTransaction();
    db.execSQL("DROP TABLE IF EXISTS route");
    db.execSQL("CREATE TABLE IF NOT EXISTS route ( _id INTEGER PRIMARY KEY, from_place TEXT, to_place TEXT )");
    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Reseeds traffic_type with four fixed rows whose _id and importance both run from 0 to 3, and
   * WEBCAM gets no row. TrafficTypeImpl turns the stored names back into enum values, so a renamed
   * constant would make its row unreadable.
   */
  public void migrate_22_23(final SQLiteDatabase db) {
    final ContentValues cv = new ContentValues();
    db.beginTransaction();
    try {
      // Deleting first lets the step rerun without primary-key clashes on ids 0 to 3.
      db.delete(TrafficTypeImpl.TABLE, null, null);
      cv.put(TrafficTypeImpl.C__ID, 0);
      cv.put(TrafficTypeImpl.C_IMPORTANCE, 0);
      cv.put(TrafficTypeImpl.C_TYPE, TrafficTypeModel.Type.TRAFFIC_JAM_AND_PROBLEM.name());
      db.insert(TrafficTypeImpl.TABLE, null, cv);

      cv.put(TrafficTypeImpl.C__ID, 1);
      cv.put(TrafficTypeImpl.C_IMPORTANCE, 1);
      cv.put(TrafficTypeImpl.C_TYPE, TrafficTypeModel.Type.TRAFFIC_BLOCK.name());
      db.insert(TrafficTypeImpl.TABLE, null, cv);

      cv.put(TrafficTypeImpl.C__ID, 2);
      cv.put(TrafficTypeImpl.C_IMPORTANCE, 2);
      cv.put(TrafficTypeImpl.C_TYPE, TrafficTypeModel.Type.SNOW_CHAINS.name());
      db.insert(TrafficTypeImpl.TABLE, null, cv);

      cv.put(TrafficTypeImpl.C__ID, 3);
      cv.put(TrafficTypeImpl.C_IMPORTANCE, 3);
      cv.put(TrafficTypeImpl.C_TYPE, TrafficTypeModel.Type.CONSTRUCTION.name());
      db.insert(TrafficTypeImpl.TABLE, null, cv);

      // Skipped if anything in the try throws, and endTransaction then undoes the delete as well.
      db.setTransactionSuccessful();
    } catch (final Exception e) {
      Log.e(this, e);
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Adds REAL lat and lon columns to traffic_webcam. Both ALTERs share one transaction, so if the
   * second fails, for instance because the column already exists, the first is rolled back too and
   * the failure is only logged.
   */
  public void migrate_23_24(final SQLiteDatabase db) {
    try {
      db.beginTransaction();
      db.execSQL("ALTER TABLE traffic_webcam ADD COLUMN `lat` REAL");
      db.execSQL("ALTER TABLE traffic_webcam ADD COLUMN `lon` REAL");
      db.setTransactionSuccessful();
    } catch (final Exception e) {
      Log.e(this, e);
    } finally {
      db.endTransaction();
      Log.v(this, "end migrate_23_24");
    }
  }

  /**
   * Follows the same pattern as migrate_23_24, this time for the street_name and street_km text
   * columns.
   */
  public void migrate_24_25(final SQLiteDatabase db) {
    try {
      db.beginTransaction();
      db.execSQL("ALTER TABLE traffic_webcam ADD COLUMN `street_name` TEXT");
      db.execSQL("ALTER TABLE traffic_webcam ADD COLUMN `street_km` TEXT");
      db.setTransactionSuccessful();
    } catch (final Exception e) {
      Log.e(this, e);
    } finally {
      db.endTransaction();
      Log.v(this, "end migrate_24_25");
    }
  }
}
