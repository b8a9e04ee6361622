/*
 * Drives the traffic-report screens under Robolectric against a local backend server. The flow is
 * a cause list (TRTypeListActivity) that fills from the server, from memory or from a saved file,
 * then a report form (TRMainActivity), and for vector causes a recorder (TRRecordVectorActivity).
 * TREngine keeps the loaded causes in a process-wide singleton, so @Before clears its fields
 * through reflection before each test. TrafficReportPaths.reports() keeps growing across tests, so
 * each test notes its size before sending. The helpers build on each other: launchForm uses
 * launchList, send fills and submits the form, and receivedReport waits for the server.
 */
package at.talvenex.android.trafficreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.talvenex.android.AppTest;
import at.talvenex.android.FixedGeocoder;
import at.talvenex.android.trafficreport.model.TREngine;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.SelectPositionActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.TrafficReportPaths;

/**
 * Registers the FixedGeocoder shadow, so address lookups return whatever a test has put in
 * FixedGeocoder.addresses.
 */
@Config(shadows = FixedGeocoder.class)
public class TrafficReportTest extends AppTest {

    /** TREngine lives as long as the process; each test starts like a new process. */
    @Before
    public void newProcess() throws Exception {
        // Without this, causes loaded by an earlier test would be reused, and the list would never
        // load again from the server or the file.
        forgetCauses();
        set(TREngine.instance(), "isInitialized", false);
    }

    /**
     * The list is read three ways in turn: first from the server, then from memory with the server
     * gone, then from the saved file once memory is cleared.
     */
    @Test
    public void causeListLoadsIsKeptADayAndIsReadBackFromItsFile() throws Exception {
        assertEquals("Stau", rowText(launchList().get(), 0));
        // A null target reads the static field.
        HttpServer server = (HttpServer) get(null, BackendServer.class, "sServer");
        // A delay of 0 stops the server at once, so the next launches cannot reach it.
        server.stop(0);
        set(null, BackendServer.class, "sServer", null);
        try {
            assertEquals(3, launchList().get().getListView().getCount()); // from memory, no server
            forgetCauses();
            assertEquals("Geisterfahrer", rowText(launchList().get(), 2)); // from the saved file
        } finally {
            // Runs even if an assertion fails, because later tests need the server running.
            BackendServer.start();
        }
    }

    @Test
    public void causeListSurvivesA304AndComingBack() throws Exception {
        launchList();
        forgetCauses(); // a new process: the saved ETag now gets a 304
        ActivityController<TRTypeListActivity> c = launchList();
        assertEquals(3, c.get().getListView().getCount());
        // Takes the list through a full stop and restart, then idles the main looper so any work
        // posted by the lifecycle calls runs before the row is checked.
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unfall", rowText(c.get(), 1));
    }

    @Test
    public void pickingACauseOpensTheReportForm() throws Exception {
        TRTypeListActivity list = launchList().get();
        // Row 2 is the third cause. Its title reappears on the form, which shows the chosen cause
        // was passed along in the intent.
        shadowOf(list.getListView()).performItemClick(2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TRMainActivity.class.getName(), next.getComponent().getClassName());
        // The list finishes itself when it opens the form.
        assertTrue(list.isFinishing());
        // Starts the form from the exact intent the list sent, as the real app would.
        TRMainActivity form = Robolectric.buildActivity(TRMainActivity.class, next).setup().get();
        assertEquals("Geisterfahrer", text(form, R.id.trafficreport__main_activity_cause_title));
    }

    @Test
    public void positionIsFoundAndCanBeChosenOnTheMap() throws Exception {
        FixedGeocoder.addresses = Arrays.asList(address("Stephansplatz 1", "1010 Wien"));
        TRMainActivity form = launchForm(0, fix(48.2, 16.37));
        // The address comes in after setup, so the test waits until the title is no longer empty.
        // The two address lines are shown joined by ", ".
        waitFor(() -> text(form, R.id.trafficreport__main_activity_position_progress_title).length() > 0);
        assertEquals("Stephansplatz 1, 1010 Wien", text(form, R.id.trafficreport__main_activity_position_progress_title));

        // The geocoder's answer changes before the map is opened, so only a new lookup can show
        // "Karlsplatz".
        FixedGeocoder.addresses = Arrays.asList(address("Karlsplatz", "1040 Wien"));
        form.findViewById(R.id.trafficreport__main_activity_selectposition_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectPositionActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The map picker starts at the current fix, latitude 48.2.
        assertEquals(48.2, pick.intent.getDoubleExtra(SelectPositionActivity.POSITION_LAT, 0), 1e-9);
        // The chosen latitude, 48.199, is returned as if the user had picked it.
        Intent chosen = new Intent().putExtra(SelectPositionActivity.POSITION_LAT, 48.199)
                .putExtra(SelectPositionActivity.POSITION_LON, 16.37);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        waitFor(() -> text(form, R.id.trafficreport__main_activity_position_progress_title).startsWith("Karls"));
        assertEquals("Karlsplatz, 1040 Wien", text(form, R.id.trafficreport__main_activity_position_progress_title));
    }

    @Test
    public void aPickedPictureIsShownAndSentWithTheReport() throws Exception {
        TRMainActivity form = launchForm(0, fix(48.2, 16.37));
        ImageView image = form.findViewById(R.id.trafficreport__main_activity_imageview);
        image.performClick();
        // In the source dialog, the negative button leads to a plain content picker for images.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File png = new File(form.getCacheDir(), "stau.png");
        // Writes the PNG bytes to a real file so the form can load it from a file Uri.
        Files.write(png.toPath(), PNG);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        int before = TrafficReportPaths.reports().size();
        send(form, "Stau vor dem Tunnel", "fahrer@example.at");
        // A second dialog, about image rights, must be confirmed before the report is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // rights
        Map<String, String> report = receivedReport(before + 1);
        assertEquals("stau.png", report.get("image.filename"));
        // The server's "image" field has one character for each byte of the file.
        assertEquals(PNG.length, report.get("image").length());
    }

    @Test
    public void aReportNeedsADescriptionAndAnEmailAndThenReachesTheServer() throws Exception {
        TRMainActivity form = launchForm(0, fix(48.2, 16.37));
        int before = TrafficReportPaths.reports().size();
        // An empty description is rejected before anything is sent.
        send(form, "", "fahrer@example.at");
        assertEquals("Bitte geben Sie eine Beschreibung ein.", latestMessage());
        // An email of a single space counts as missing.
        send(form, "Stau ab Knoten Prater", " ");
        assertEquals("Bitte geben Sie Ihre Emailadresse an.", latestMessage());
        send(form, "Stau ab Knoten Prater", "fahrer@example.at");
        // Since the count is before + 1, the two rejected sends never reached the server.
        Map<String, String> report = receivedReport(before + 1); // only this one reached the server
        assertEquals("Stau ab Knoten Prater", report.get("description"));
        assertEquals("fahrer@example.at", report.get("email"));
        // The cause at index 0 is sent as type "1", not as its index.
        assertEquals("1", report.get("type"));
        assertEquals("single", report.get("variant"));
        // The coordinates come from the last known fix that launchForm set.
        assertEquals("48.2", report.get("lat"));
        assertEquals("16.37", report.get("long"));
        // The timestamp is in seconds, and may differ from now by up to 60.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(report.get("timestamp")), 60);
        waitFor(() -> sentDialogShown());
        assertTrue(sentDialogShown());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Idling lets the dismiss handling run, which finishes the form.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing()); // the success dialog closes the form
    }

    @Test
    public void aVectorReportRecordsThreePositionsAndSendsThem() throws Exception {
        // The cause at index 2 uses the vector variant, which hides position selection.
        TRMainActivity form = launchForm(2, fix(48.20, 16.37));
        assertEquals(View.GONE, form.findViewById(R.id.trafficreport__main_activity_select_position).getVisibility());
        assertTrue(text(form, R.id.trafficreport__main_activity_vector_text).startsWith("Ihre Fahrtrichtung"));
        int before = TrafficReportPaths.reports().size();
        // For this cause, Send does not post the report. It starts the recorder instead.
        send(form, "Geisterfahrer auf der A2", "fahrer@example.at");
        TRRecordVectorActivity recorder = Robolectric.buildActivity(TRRecordVectorActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertTrue(text(recorder, R.id.trafficreport__record_vector_statusinfo).startsWith("Bitte fahren Sie"));
        ShadowLocationManager locations = shadowOf((LocationManager) recorder.getSystemService(Context.LOCATION_SERVICE));
        // Feeds two more fixes, one second apart. With the starting fix at 48.20 they give the
        // three positions sent as lat, lat2 and lat3.
        for (double lat : new double[] {48.21, 48.22}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the workflow's interval
            locations.simulateLocation(fix(lat, 16.37));
        }
        // One more second lets the last step finish, marks the third position as "fertig" and
        // sends the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("fertig", text(recorder, R.id.trafficreport__record_vector_third_finish));
        Map<String, String> report = receivedReport(before + 1);
        assertEquals("vector", report.get("variant"));
        // The cause at index 2 is sent as type "3".
        assertEquals("3", report.get("type"));
        assertEquals("48.2", report.get("lat"));
        assertEquals("48.21", report.get("lat2"));
        assertEquals("48.22", report.get("lat3"));
        waitFor(() -> sentDialogShown());
        assertTrue(sentDialogShown());
    }

    @Test
    public void backOnTheCancelQuestionCountsAsNoAndLessAccurateLaterFixesStillMakeTheVector() throws Exception {
        TRMainActivity form = launchForm(2, fix(48.20, 16.37));
        int before = TrafficReportPaths.reports().size();
        send(form, "Geisterfahrer auf der A2", "fahrer@example.at");
        TRRecordVectorActivity recorder = Robolectric.buildActivity(TRRecordVectorActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // Back opens a cancel question instead of leaving the recorder.
        recorder.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Abbrechen?", shadowOf(question).getTitle());
        // Cancelling the dialog counts as answering no, so recording goes on.
        question.cancel();
        ShadowLocationManager locations = shadowOf((LocationManager) recorder.getSystemService(Context.LOCATION_SERVICE));
        for (double lat : new double[] {48.21, 48.22}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Location moved = fix(lat, 16.37);
            // Accuracy 50 is worse than the first fix's 10, yet these fixes still become lat2 and
            // lat3.
            moved.setAccuracy(50);
            locations.simulateLocation(moved);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Map<String, String> report = receivedReport(before + 1);
        assertEquals("48.21", report.get("lat2"));
        assertEquals("48.22", report.get("lat3"));
    }

    /**
     * Fills both fields and taps Send. It then idles the main looper so that dialogs and started
     * activities exist when the caller checks for them.
     */
    static void send(Activity form, String description, String email) {
        ((EditText) form.findViewById(R.id.trafficreport__main_activity_description_text)).setText(description);
        ((EditText) form.findViewById(R.id.trafficreport__main_activity_email)).setText(email);
        form.findViewById(R.id.trafficreport__main_activity_sendbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last report the server kept, once it has kept this many. */
    static Map<String, String> receivedReport(int count) throws Exception {
        // The lambda reads the size of this same list object each time it runs, so it sees reports
        // added while waiting.
        List<Map<String, String>> reports = TrafficReportPaths.reports();
        waitFor(() -> reports.size() >= count);
        // The count must match exactly, so any extra report fails the test. For example, with 4
        // reports before, count 5 returns the entry at index 4.
        assertEquals(count, reports.size());
        return reports.get(count - 1);
    }

    static boolean sentDialogShown() {
        // The check allows for null because, when polled, no dialog may exist yet.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && "Verkehrmeldung gesendet".equals(shadowOf(d).getTitle().toString());
    }

    static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The report form for the server's cause at that index, as the cause list starts it. */
    static TRMainActivity launchForm(int cause, Location lastKnown) throws Exception {
        // GPS is enabled and its last fix set before the list launches, so the form finds a
        // position during setup.
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown);
        TRTypeListActivity list = launchList().get();
        // Picks the row the same way a user would, so the form gets the intent the list itself
        // builds.
        shadowOf(list.getListView()).performItemClick(cause);
        return Robolectric.buildActivity(TRMainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * The bytes written as the picked picture; the server's image field must match their length.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAlgAAAACCAYAAACE7KJkAAAAIUlEQVR42u3QMQEAAAzDoPg3vZnoyYEBujoAAHaSAACw9adoVyjyGFX5AAAAAElFTkSuQmCC"); // 600x2, scaled for the preview

    /**
     * A GPS fix with 10 m accuracy, stamped with the current time. The cancel test raises the
     * accuracy to 50 for its later fixes.
     */
    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Each argument becomes the address line at its own index.
     */
    static Address address(String... lines) {
        Address a = new Address(Locale.GERMANY);
        for (int i = 0; i < lines.length; i++) {
            a.setAddressLine(i, lines[i]);
        }
        return a;
    }

    /**
     * Works for EditText too, because EditText extends TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ActivityController<TRTypeListActivity> launchList() throws Exception {
        // setup() runs create, start and resume. The causes may arrive later, so the method waits
        // until the adapter is set and has at least one row.
        ActivityController<TRTypeListActivity> c = Robolectric.buildActivity(TRTypeListActivity.class).setup();
        ListView list = c.get().getListView();
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        return c;
    }

    static String rowText(TRTypeListActivity a, int row) {
        ListView list = a.getListView();
        // Builds a fresh row view with no view to reuse, then reads the cause text from it.
        TextView text = list.getAdapter().getView(row, null, list).findViewById(R.id.trafficreport__cause_item_text);
        return text.getText().toString();
    }

    /**
     * Clears only the in-memory causes. isInitialized and the saved file stay as they are, so the
     * next load can use the file or an ETag request.
     */
    static void forgetCauses() throws Exception {
        set(TREngine.instance(), "mTRCauses", null);
    }

    /**
     * Finds the field on the target's runtime class, so a null target throws here. Static fields
     * need the overload that takes a class.
     */
    static void set(Object target, String field, Object value) throws Exception {
        set(target, target.getClass(), field, value);
    }

    static void set(Object target, Class<?> type, String field, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        // setAccessible lets private fields be read and written.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    static Object get(Object target, Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }
}
