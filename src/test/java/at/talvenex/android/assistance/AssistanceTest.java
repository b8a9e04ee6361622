/*
 * Exercises the assistance flow against the backend replacement. It covers the start screen's
 * cause list, the form opened from a deep link and its position sources, sending a call, the
 * status, summary and cancel screens, the dialer, and two JSON parsers. The helpers build on each
 * other: openForm goes through the start screen, pickPosition answers the map picker's result, and
 * sendCall chains both to return a started status screen. Background work is awaited with waitFor,
 * or held in a PausedExecutorService to test taps that come before loading finishes.
 */
package at.talvenex.android.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.talvenex.android.AppTest;
import at.talvenex.android.FixedGeocoder;
import at.talvenex.android.PlatformDialogs;
import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.assistance.model.CallCauseModel;
import at.talvenex.android.assistance.model.UserVehicleImpl;
import at.talvenex.android.assistance.model.VehicleTypeImpl;
import at.talvenex.android.assistance.parser.UserVehiclesParser;
import at.talvenex.android.assistance.parser.UserVehiclesParserHandler;
import at.talvenex.android.assistance.parser.VehiclesParser;
import at.talvenex.android.assistance.parser.VehiclesParserHandler;
import at.talvenex.android.view.MapSnippetImageView;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.SelectPositionActivity;

import com.google.android.maps.GeoPoint;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.annotation.Config;

public class AssistanceTest extends AppTest {

    /** The data manager is a process singleton; each test has a new application and database. */
    @Before
    public void forgetDataManager() throws Exception {
        // Clears the static instance by reflection. Otherwise a manager tied to an earlier test's
        // application and database would be reused.
        Field instance = AssistanceDataManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Clicks the list row whose cause has the given title. */
    static void clickRow(ListView list, String title) {
        // Searches adapter items, not child views. Each title comes from a CallCauseModel, or from
        // toString for any other item.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            String t = item instanceof CallCauseModel ? ((CallCauseModel) item).getTitle() : String.valueOf(item);
            if (t.equals(title)) {
                // Subtracting the first visible position turns an adapter position into a child
                // index. The row must be laid out for getChildAt to find it.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Fails the test when no row has that title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void startListsCallCausesAndAPhoneCauseOpensTheDialer() throws Exception {
        AssistanceStartActivity start = Robolectric.buildActivity(AssistanceStartActivity.class).setup().get();
        ListView list = start.getListView();
        // Waits for all four causes and for laid-out rows, because clickRow needs child views to
        // click.
        waitFor(() -> list.getCount() == 4 && list.getChildCount() > 0);
        assertEquals("Motor springt nicht an", ((CallCauseModel) list.getItemAtPosition(0)).getTitle());
        // Unfall is a cause handled by phone, so clicking it must start the dialer rather than the
        // form.
        clickRow(list, "Unfall");
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AssistanceDialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unchangedCausesAreNotSentAgainAndStillListed() throws Exception {
        // Two starts in a row; the second meets causes that have not changed since the first.
        for (int i = 0; i < 2; i++) {
            ListView list = Robolectric.buildActivity(AssistanceStartActivity.class).setup().get().getListView();
            waitFor(() -> list.getCount() == 4);
        }
        // A refresh error would have shown an alert dialog, so there must be none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no refresh error
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.assistance__sett_key), Context.MODE_PRIVATE);
        // A stored, non-empty ETag is what lets the second start ask only whether the causes
        // changed.
        assertTrue(prefs.getString(RuntimeEnvironment.getApplication().getString(
                R.string.assistance__sett_etag_call_causes_key), "").length() > 0);
    }

    @Test
    public void causesFromAServerInMaintenanceAreAskedForAgainAtTheNextStart() throws Exception {
        // The path is relative to the working directory. The test overwrites the backend's stub
        // file and restores it in the finally block.
        Path causes = Paths.get("stubs", "server", "data", "assistance-call-causes.json");
        byte[] kept = Files.readAllBytes(causes);
        try {
            // The stub now answers with a failed status, a maintenance cause and a server text
            // instead of the cause list.
            Files.write(causes, "{\"status\": \"failed\", \"cause\": \"maintenance\", \"text\": \"Wartung bis 6 Uhr\"}"
                    .getBytes(StandardCharsets.UTF_8));
            AlertDialog shown = null;
            for (int i = 0; i < 2; i++) {
                Robolectric.buildActivity(AssistanceStartActivity.class).setup();
                // Copied into a local so the lambda can compare against it; the wait ends only
                // when a new dialog appears.
                AlertDialog before = shown;
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
                shown = ShadowAlertDialog.getLatestAlertDialog();
                // Both starts show the server text, so the failed answer was not stored as the
                // cause list and was requested again.
                assertTrue(shadowOf(shown).getMessage().toString().endsWith("Der Server meldet: Wartung bis 6 Uhr"));
            }
        } finally {
            // Restores the original causes, even when an assertion above failed, so later tests
            // see the normal data.
            Files.write(causes, kept);
        }
    }

    /**
     * The deep link carries the vehicle and member data. firstregistration is epoch milliseconds:
     * 1262347200000 is 2010-01-01 12:00 UTC, which the form shows as 01. 01. 2010.
     */
    static final Uri LINK = Uri.parse("talvenex://assistance?brand=VW&model=Golf&licenceplate=W-12345A"
            + "&firstregistration=1262347200000&salutation=Frau&firstname=Eva&lastname=Berger&tel=0664123456");

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the start screen from the VIEW link, picks the cause and opens the form it asks for. */
    static AssistanceFormActivity openForm(String cause) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, LINK);
        // Checks that the manifest's filter sends this VIEW link to the start screen.
        assertEquals(AssistanceStartActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);
        AssistanceStartActivity start = Robolectric.buildActivity(AssistanceStartActivity.class, link).setup().get();
        ListView list = start.getListView();
        waitFor(() -> list.getChildCount() > 0);
        clickRow(list, cause);
        // Picking a cause must open the form, and the form is then built from that same intent.
        Intent formIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(AssistanceFormActivity.class.getName(), formIntent.getComponent().getClassName());
        AssistanceFormActivity form = Robolectric.buildActivity(AssistanceFormActivity.class, formIntent).setup().get();
        // Waits until the member data from the link has been loaded into the form.
        waitFor(() -> text(form, R.id.assistance__userdataview_memberdata_firstname).equals("Eva"));
        return form;
    }

    /** Picks the position on the map (SelectPositionActivity's result). */
    static void pickPosition(AssistanceFormActivity form) {
        form.findViewById(R.id.assistance__positionview_btn).performClick();
        // The button must start the position picker for a result; this request is what
        // receiveResult answers below.
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).getNextStartedActivity(); // the same start, in the list of all starts
        assertEquals(SelectPositionActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Returns the street, the city and the coordinates 48.2 and 16.35 as the picker's result.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra(SelectPositionActivity.POSITION_STREET, "Mariahilfer Straße 2").putExtra(SelectPositionActivity.POSITION_CITY, "Wien")
                .putExtra(SelectPositionActivity.POSITION_LAT, 48.2).putExtra(SelectPositionActivity.POSITION_LON, 16.35));
    }

    /** Fills the rest of a form and sends it; returns the status screen, as the form opens it. */
    static ActivityController<AssistanceStatusActivity> sendCall() throws Exception {
        AssistanceFormActivity form = openForm("Reifenpanne");
        pickPosition(form);
        // Ticks the entitlement view, which the send requires besides the position.
        form.findViewById(R.id.assistance__userdataview_entitlement).performClick();
        form.findViewById(R.id.assistance__formactivity_submit_btn).performClick();
        // The form finishes after a successful send and starts the status screen.
        waitFor(form::isFinishing);
        Intent status = shadowOf(form).getNextStartedActivity();
        // The status screen is built from the intent the form started and is fully set up.
        return Robolectric.buildActivity(AssistanceStatusActivity.class, status).setup();
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void aCauseOpensTheFormPrefilledFromTheLinkWithThePositionFromAFixOrTheMap() throws Exception {
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, "Kärntner Straße 1");
        address.setLocality("Wien");
        address.setLatitude(48.2065);
        address.setLongitude(16.3705);
        // Every reverse lookup in this test answers this address.
        FixedGeocoder.addresses = Collections.singletonList(address);
        AssistanceFormActivity form = openForm("Reifenpanne");
        assertEquals("Reifenpanne", text(form, R.id.assistance__detailsview_callcause));
        assertEquals("W-12345A", text(form, R.id.assistance__uservehicle_platenumber));
        // The registration date comes from the link's firstregistration value.
        assertEquals("01. 01. 2010", text(form, R.id.assistance__uservehicle_registrationdate));

        ShadowInstrumentation.getInstrumentation().callActivityOnPause(form); // e.g. a dialog in front
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(form);
        // A first fix with 100 m accuracy at the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2066);
        fix.setLongitude(16.3707);
        fix.setAccuracy(100);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix's reverse lookup fills the street and city from FixedGeocoder's address.
        waitFor(() -> text(form, R.id.assistance__positionview_street).equals("Kärntner Straße 1"));
        assertEquals("Wien", text(form, R.id.assistance__positionview_city));

        // a better fix's lookup that answers after the pick leaves the picked position
        PausedExecutorService lookups = new PausedExecutorService();
        // From here on, AsyncTasks queue up until runAll, so the better fix's lookup is still
        // waiting when the position is picked.
        ShadowPausedAsyncTask.overrideExecutor(lookups);
        Location better = new Location(fix);
        // Ten times as accurate and one second newer, so the form accepts it as a better fix and
        // starts a lookup.
        better.setAccuracy(10);
        better.setTime(fix.getTime() + 1000);
        shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(better);
        shadowOf(Looper.getMainLooper()).idle();
        pickPosition(form);
        assertEquals(2, lookups.runAll()); // the lookup and the picked place's map snippet
        shadowOf(Looper.getMainLooper()).idle();
        // The late lookup answer must not overwrite the picked street.
        assertEquals("Mariahilfer Straße 2", text(form, R.id.assistance__positionview_street));
    }

    /** Types street and city into the form's position dialog and confirms it. */
    static void typeAddress(AssistanceFormActivity form, String street, String city) {
        form.findViewById(R.id.assistance__positionview_street).performClick();
        // The click opened the position dialog, which is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.assistance__changepositiondialog_street)).setText(street);
        ((EditText) dialog.findViewById(R.id.assistance__changepositiondialog_city)).setText(city);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    @Config(shadows = {FixedGeocoder.class, PlatformDialogs.class})
    public void aTypedAddressBecomesThePositionAndAnUnknownOneIsNotFound() throws Exception {
        Address place = new Address(Locale.GERMANY);
        place.setAddressLine(0, "Schwarzenbergplatz 1");
        place.setPostalCode("1010");
        place.setLocality("Wien");
        place.setLatitude(48.2005);
        place.setLongitude(16.3745);
        // A search by name finds this place only when the typed text contains Schwarzenbergplatz
        // 1. Nirgendwo 9 contains no address line, so that search returns an empty list.
        FixedGeocoder.addresses = Collections.singletonList(place);
        AssistanceFormActivity form = openForm("Reifenpanne");
        MapSnippetImageView snippet = form.findViewById(R.id.assistance__formactivity_mapsnippet);

        typeAddress(form, "Schwarzenbergplatz 1", "Wien");
        waitFor(() -> text(form, R.id.assistance__positionview_street).equals("Schwarzenbergplatz 1"));
        assertEquals("1010", text(form, R.id.assistance__positionview_zip));
        assertEquals("Wien", text(form, R.id.assistance__positionview_city));
        // GeoPoint uses microdegrees: 48.2005 × 1,000,000 = 48200500 and 16.3745 × 1,000,000 =
        // 16374500.
        assertEquals(new GeoPoint(48200500, 16374500), snippet.getCenter());

        typeAddress(form, "Nirgendwo 9", "Wien");
        // Waits until the not-found dialog is showing with its title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && form.getString(
                R.string.assistance__addressnotfounddialog_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // A failed search leaves the earlier street and map centre unchanged.
        assertEquals("Schwarzenbergplatz 1", text(form, R.id.assistance__positionview_street));
        assertEquals(new GeoPoint(48200500, 16374500), snippet.getCenter());
    }

    @Test
    public void withoutAnyFixTheSearchStopsAfterAMinuteAndOffersToChooseThePosition() throws Exception {
        AssistanceFormActivity form = openForm("Reifenpanne");
        // The search start time is moved back by reflection, so the form sees more than a minute
        // without any fix.
        Field startedAt = AssistanceFormActivity.class.getDeclaredField("mLocationSearchStartedAt");
        startedAt.setAccessible(true);
        startedAt.setLong(form, System.currentTimeMillis() - 61000); // the wall clock doesn't follow the looper's
        // Running the looper 61 seconds triggers the timeout check that was posted for the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(form.getString(R.string.assistance__formactivity_location_timeout_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Once the search has timed out, no location listener is registered any more.
        assertTrue(shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void tapsOnTheFormBeforeItsCallHasLoadedDoNothing() throws Exception {
        // Paused tasks keep the form's call data from loading until runAll.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // The form is opened directly with cause id 2 and the same link, bypassing the start
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistanceFormActivity.class)
                .putExtra("callcauseid", 2L).putExtra("callcausestr", "Reifenpanne").setData(LINK);
        AssistanceFormActivity form = Robolectric.buildActivity(AssistanceFormActivity.class, intent).setup().get();
        form.findViewById(R.id.assistance__userdataview_entitlement).performClick();
        form.findViewById(R.id.assistance__formactivity_submit_btn).performClick();
        form.findViewById(R.id.assistance__uservehicle_registrationdate).performClick();
        // None of the three taps started anything while the data was still loading.
        assertNull(shadowOf(form).getNextStartedActivity());
        tasks.runAll(); // then it loads
        waitFor(() -> text(form, R.id.assistance__userdataview_memberdata_firstname).equals("Eva"));
    }

    @Test
    public void aFormWithoutPositionShowsTheMissingFieldsAndACompleteOneIsSent() throws Exception {
        AssistanceFormActivity form = openForm("Reifenpanne");
        form.findViewById(R.id.assistance__userdataview_entitlement).performClick();
        // Submitting without a position shows the invalid fields dialog.
        form.findViewById(R.id.assistance__formactivity_submit_btn).performClick();
        ShadowAlertDialog invalid = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(form.getString(R.string.assistance__formactivity_invalidfieldsdialog_title), invalid.getTitle());
        // The dialog's message names the missing position.
        assertTrue(invalid.getMessage().toString().contains("Position"));

        pickPosition(form);
        form.findViewById(R.id.assistance__formactivity_submit_btn).performClick();
        // With the position set, submitting shows a progress dialog while the call is being sent.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // peek leaves the start in the queue, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The progress dialog is closed before the status screen opens.
        assertFalse(progress.isShowing());
        assertEquals(AssistanceStatusActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSendTheServerRefusesClosesTheProgressAndOffersACall() throws Exception {
        // Cause id 99 is one the server refuses, so the send fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistanceFormActivity.class)
                .putExtra("callcauseid", 99L).putExtra("callcausestr", "Veraltete Ursache").setData(LINK);
        AssistanceFormActivity form = Robolectric.buildActivity(AssistanceFormActivity.class, intent).setup().get();
        waitFor(() -> text(form, R.id.assistance__userdataview_memberdata_firstname).equals("Eva"));
        pickPosition(form);
        form.findViewById(R.id.assistance__userdataview_entitlement).performClick();
        form.findViewById(R.id.assistance__formactivity_submit_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must close even though the send failed; the failure dialog follows.
        waitFor(() -> !progress.isShowing());
        assertEquals(form.getString(R.string.assistance__formactivity_submitfaileddialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theStatusScreenShowsEachPolledStateAndTheEta() throws Exception {
        ActivityController<AssistanceStatusActivity> screen = sendCall();
        AssistanceStatusActivity status = screen.get();
        // The ETA and status text views switch visibility as the polled state changes.
        TextView eta = status.findViewById(R.id.assistance__statusactivity_eta);
        TextView statusText = status.findViewById(R.id.assistance__statusactivity_statustext);
        waitFor(() -> eta.getText().toString().contains("20 Minuten")); // open -> on_the_way
        // While the call is on its way, only the ETA is shown.
        assertEquals(View.GONE, statusText.getVisibility());
        screen.pause().stop().start().resume(); // each start polls
        waitFor(() -> statusText.getText().toString().equals("Ihr Pannenfahrer ist eingetroffen."));
        // Once the driver has arrived, the status text replaces the ETA.
        assertEquals(View.GONE, eta.getVisibility());
        screen.pause().stop().start().resume();
        waitFor(() -> statusText.getText().toString().equals("Der Einsatz ist abgeschlossen."));
        // A finished call can no longer be cancelled, so the cancel button is hidden.
        assertEquals(View.GONE, status.findViewById(R.id.assistance__statusactivity_cancel_btn).getVisibility());
    }

    @Test
    public void theSummaryShowsTheSentCall() throws Exception {
        AssistanceStatusActivity status = sendCall().get();
        // The summary button starts the summary screen, which is built from that intent.
        status.findViewById(R.id.assistance__statusactivity_summary_btn).performClick();
        Intent intent = shadowOf(status).getNextStartedActivity();
        AssistanceSummaryActivity summary = Robolectric.buildActivity(AssistanceSummaryActivity.class, intent).setup().get();
        // The telephone number comes from the link's tel parameter.
        waitFor(() -> text(summary, R.id.assistance__userdataview_memberdata_telephone).equals("0664123456"));
        assertEquals("Reifenpanne", text(summary, R.id.assistance__detailsview_callcause));
        // The street is the one returned by pickPosition.
        assertEquals("Mariahilfer Straße 2", text(summary, R.id.assistance__positionview_street));
        assertEquals("Berger", text(summary, R.id.assistance__userdataview_memberdata_surename));
    }

    @Test
    public void cancellingWithACauseEndsTheCall() throws Exception {
        AssistanceStatusActivity status = sendCall().get();
        // Waits for the ETA so the call has loaded before cancelling; taps before that do nothing.
        waitFor(() -> text(status, R.id.assistance__statusactivity_eta).contains("Minuten"));
        status.findViewById(R.id.assistance__statusactivity_cancel_btn).performClick();
        IntentForResult select = shadowOf(status).getNextStartedActivityForResult();
        AssistanceSelectCancelCauseActivity causes = Robolectric.buildActivity(
                AssistanceSelectCancelCauseActivity.class, select.intent).setup().get();
        ListView list = causes.getListView();
        // The cancel causes list has three rows.
        waitFor(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2)); // "Sonstiges"
        // Choosing a cause finishes the selection screen with a result.
        assertTrue(causes.isFinishing());
        // The status screen gets the selection screen's own result intent as the answer to its
        // request.
        shadowOf(status).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(causes).getResultIntent());
        // A completed cancel finishes the status screen.
        waitFor(status::isFinishing);
    }

    @Test
    public void aCallStillOpenAtTheNextStartGoesStraightToItsStatus() throws Exception {
        // Leaves a sent call open for the next start.
        sendCall();
        AssistanceStartActivity start = Robolectric.buildActivity(AssistanceStartActivity.class).setup().get();
        // The start screen finishes at once and forwards to the status screen.
        waitFor(start::isFinishing);
        assertEquals(AssistanceStatusActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDialerDialsTheHotline() {
        AssistanceDialActivity dial = Robolectric.setupActivity(AssistanceDialActivity.class);
        TextView national = dial.findViewById(R.id.container__dialeractivity_national_btn);
        assertEquals(dial.getString(R.string.assistance__default_emergency_number), national.getText().toString());
        // Only the national number is offered; the international button is hidden.
        assertEquals(View.GONE, dial.findViewById(R.id.container__dialeractivity_international_btn).getVisibility());
        national.performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent's data is tel: followed by the number shown on the button.
        assertEquals("tel:" + national.getText(), call.getData().toString());
        // A successful dial closes the dialer screen.
        assertTrue(dial.isFinishing());

        // a device that can't dial keeps the screen and shows why
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, startActivity throws when no activity handles the dial intent.
        AssistanceDialActivity noPhone = Robolectric.setupActivity(AssistanceDialActivity.class);
        noPhone.findViewById(R.id.container__dialeractivity_national_btn).performClick();
        assertFalse(noPhone.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapsOnTheStatusScreenBeforeItsCallHasLoadedDoNothing() throws Exception {
        sendCall();
        // Created only, without an intent, start or resume, so the call data has not loaded yet
        // when the taps come.
        AssistanceStatusActivity status = Robolectric.buildActivity(AssistanceStatusActivity.class).create().get();
        status.findViewById(R.id.assistance__statusactivity_cancel_btn).performClick();
        status.findViewById(R.id.assistance__statusactivity_backtovw_btn).performClick();
        // Neither tap started anything.
        assertNull(shadowOf(status).getNextStartedActivity());
        // Passes once either the ETA or the status text holds any text.
        waitFor(() -> !(text(status, R.id.assistance__statusactivity_eta) // then it loads
                + text(status, R.id.assistance__statusactivity_statustext)).isEmpty());
    }

    /** Records what a parser hands to its handler. */
    static class Recorder implements UserVehiclesParserHandler, VehiclesParserHandler {
        /**
         * Vehicles and vehicle types are recorded in the order the parser hands them over.
         */
        final List<Object> items = new ArrayList<>();
        String status, text;

        public void user_vehicle(Object v) { items.add(v); }
        public void vehicleType(Object v) { items.add(v); }
        public void status(String s) { status = s; }
        public void text(String t) { text = t; }
        /**
         * The cause is ignored; neither parser test checks it.
         */
        public void cause(String c) { }
    }

    @Test
    public void userVehiclesParserMakesUserVehicles() throws Exception {
        // Written with single quotes for readability; the replace call below turns them into
        // double quotes before parsing.
        String json = "{'status':'ok','user_vehicles':[{'id':7,'number_plate':{'district_code':'W',"
                + "'registration_number':'12345A'},'make':{'id':1,'name':'VW'},'model':{'id':2,'name':'Golf'},"
                + "'category':{'id':'M1','description':'PKW'},'first_registration_date':'2010-01-01T12:00:00.000Z'}]}";
        Recorder handler = new Recorder();
        // parse must return true for a complete document.
        assertTrue(new UserVehiclesParser(AssistanceDataManager.sJacksonFactory.createJsonParser(json.replace('\'', '"')),
                RuntimeEnvironment.getApplication(), handler).parse());
        UserVehicleImpl vehicle = (UserVehicleImpl) handler.items.get(0);
        assertEquals("12345A", vehicle.getNumberPlate_RegistrationNumber());
        assertEquals("VW Golf PKW", vehicle.getMake_Name() + " " + vehicle.getModel_Name() + " " + vehicle.getCategory_Description());
        // The vehicle's id comes from the JSON id 7.
        assertEquals(Long.valueOf(7), vehicle.get_id());
        assertEquals("ok", handler.status);
    }

    @Test
    public void vehiclesParserMakesVehicleTypesWithTheirModels() throws Exception {
        String json = "{'status':'ok','text':'2 Marken','vehicle_types':[{'id':1,'name':'VW','models':"
                + "[{'id':10,'name':'Golf'},{'id':11,'name':'Polo'}]},{'id':2,'name':'Seat','models':[]}]}";
        Recorder handler = new Recorder();
        assertTrue(new VehiclesParser(AssistanceDataManager.sJacksonFactory.createJsonParser(json.replace('\'', '"')),
                RuntimeEnvironment.getApplication(), handler).parse());
        // Only the two vehicle types reach the handler; their models stay inside each type.
        assertEquals(2, handler.items.size());
        VehicleTypeImpl vw = (VehicleTypeImpl) handler.items.get(0);
        assertEquals("VW", vw.getName());
        // Models keep their order, so index 1 is Polo, and its name is read through
        // getDescription.
        assertEquals("Polo", vw.getModels().get(1).getDescription());
        assertEquals("ok", handler.status);
        assertEquals("2 Marken", handler.text);
    }
}
