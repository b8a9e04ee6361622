/*
 * Tests two parts of pepper's data layer. The first is an AbstractAliveDataCase fed through a
 * RequestHelper, which is expected to take only the newest request's answer and to tell its
 * observers about changes, errors and invalidation. The second is SQLite access, where two
 * AbstractSQLiteDatabase wrappers are expected to share one open database until both are closed.
 * It also checks that a MigratingSQLiteOpenHelper with a higher version runs only the missing
 * migrate_x_y steps on an existing file. The test answers requests by hand through the listeners
 * that doRequest stores.
 */
package pepper.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.talvenex.android.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import pepper.android.database.sqlite.AbstractSQLiteDatabase;
import pepper.android.database.sqlite.MigratingSQLiteOpenHelper;

public class DatabaseTest extends AppTest {

    /** The latest message; the test answers its requests through their listeners. */
    static class LatestMessage extends AbstractAliveDataCase<String> {
        /**
         * Filled in request order, so index n holds the listener for request n+1.
         */
        final List<DataPresenter.RequestListener<String>> requests = new ArrayList<DataPresenter.RequestListener<String>>();
        final RequestHelper<String> helper = new RequestHelper<String>() {
            @Override protected boolean shouldSilentDropRequest() { return false; }
            // Nothing is fetched: the listener is kept for the test to answer later, and the
            // returned FutureTask is never run.
            @Override protected Future<?> doRequest() { requests.add(newRequestListener()); return new FutureTask<Void>(() -> null); }
            // Returns true unless put gives back a value equal to the new message; the third
            // request's repeated "Stau" is expected to raise no second change event.
            @Override protected boolean onDeliver(String message) { return !message.equals(put(message)); }
        };
    }

    @Test
    public void aliveDataCaseFillsFromTheLatestRequestAndNotifiesItsObservers() {
        final List<String> events = new ArrayList<String>();
        LatestMessage bag = new LatestMessage();
        bag.registerObserver(new AliveDataBagObserver() {
            @Override public void onChanged() { events.add("changed:" + bag.get()); }
            @Override public void onInvalidated() { events.add("invalidated"); }
            @Override public void onErrorCondition(String message) { events.add("error:" + message); }
        });
        // Two requests are outstanding. When the older one answers with "veraltet" after the newer
        // one was started, the answer is expected to be ignored, so "veraltet" never reaches the
        // observer.
        bag.helper.request();
        bag.helper.request();
        bag.requests.get(0).onDeliver("veraltet");
        bag.requests.get(1).onDeliver("Stau");
        bag.helper.request();
        bag.requests.get(2).onDeliver("Stau");
        bag.helper.request();
        // A failure reaches observers as onErrorCondition with the failure text, and the stored
        // value stays "Stau".
        bag.requests.get(3).onFail("offline");
        assertEquals(Arrays.asList("changed:Stau", "error:offline"), events);
        assertEquals(1, bag.size());

        // After close, a new request is expected not to reach doRequest, which keeps the listener
        // count at 4, and observers get onInvalidated as the third event.
        bag.close();
        bag.helper.request();
        assertEquals(4, bag.requests.size());
        assertEquals("invalidated", events.get(2));
    }

    /**
     * Each migrate_a_b method moves the schema one version up; version 2 ends with a note table
     * that has text and at columns.
     */
    public static class NotesV2 extends MigratingSQLiteOpenHelper {
        public NotesV2(Context context) { super(context, "notes.db", null, 2); }
        public void migrate_0_1(SQLiteDatabase db) { db.execSQL("CREATE TABLE note (text TEXT)"); }
        public void migrate_1_2(SQLiteDatabase db) { db.execSQL("ALTER TABLE note ADD COLUMN at INTEGER"); }
    }

    public static class NotesV3 extends MigratingSQLiteOpenHelper {
        public NotesV3(Context context) { super(context, "notes.db", null, 3); }
        public void migrate_0_1(SQLiteDatabase db) { db.execSQL("CREATE TABLE note (text TEXT)"); }
        public void migrate_1_2(SQLiteDatabase db) { db.execSQL("ALTER TABLE note ADD COLUMN at INTEGER"); }
        public void migrate_2_3(SQLiteDatabase db) { db.execSQL("CREATE TABLE tag (name TEXT)"); }
    }

    static class NotesDatabase extends AbstractSQLiteDatabase {
        NotesDatabase(Context context) { super(new NotesV2(context)); }
        /**
         * Exposes the wrapper's database field so the test can compare the instances and run SQL
         * on them.
         */
        SQLiteDatabase db() { return mSQLiteDatabase; }
    }

    @Test
    public void sqliteDatabaseIsSharedUntilTheLastCloseAndMigratesStepByStep() {
        Context context = RuntimeEnvironment.getApplication();
        NotesDatabase first = new NotesDatabase(context);
        NotesDatabase second = new NotesDatabase(context);
        SQLiteDatabase db = first.db();
        // Both wrappers hold the same SQLiteDatabase instance.
        assertSame(db, second.db());
        // The at column exists only after migrate_1_2, so a fresh open ran both steps in order.
        db.execSQL("INSERT INTO note (text, at) VALUES (?, ?)", new Object[] {"A1 frei", 1});
        first.close();
        // The first close leaves the database open because the second wrapper still uses it; only
        // the last close shuts it.
        assertTrue(db.isOpen());
        second.close();
        assertFalse(db.isOpen());
        // A third close is expected to throw junit.framework's AssertionFailedError. The catch
        // does not match the plain AssertionError that org.junit's fail() throws, so a close that
        // passes silently fails the test.
        try {
            first.close();
            fail("closed twice");
        } catch (junit.framework.AssertionFailedError expected) {
        }

        // Reopens the same notes.db file, now at version 2, with a version 3 helper. The kept row
        // and the new tag table show that only migrate_2_3 ran; rerunning migrate_0_1 would hit
        // the existing note table.
        SQLiteDatabase upgraded = new NotesV3(context).getWritableDatabase();
        assertEquals(3, upgraded.getVersion());
        upgraded.execSQL("INSERT INTO tag (name) VALUES (?)", new Object[] {"A1"});
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(upgraded, "note"));
    }
}
