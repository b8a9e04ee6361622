package at.talvenex.android.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import at.talvenex.android.AppTest;
import at.talvenex.android.assistance.model.CallCauseModel;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.SelectPositionActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class AssistanceTest extends AppTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks the list row whose cause has the given title. */
    static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            String t = item instanceof CallCauseModel ? ((CallCauseModel) item).getTitle() : String.valueOf(item);
            if (t.equals(title)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void startListsCallCausesAndAPhoneCauseOpensTheDialer() throws Exception {
        AssistanceStartActivity start = Robolectric.buildActivity(AssistanceStartActivity.class).setup().get();
        ListView list = start.getListView();
        waitFor(() -> list.getCount() == 4 && list.getChildCount() > 0);
        assertEquals("Motor springt nicht an", ((CallCauseModel) list.getItemAtPosition(0)).getTitle());
        clickRow(list, "Unfall");
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AssistanceDialActivity.class.getName(), next.getComponent().getClassName());
    }

    static final Uri LINK = Uri.parse("talvenex://assistance?brand=VW&model=Golf&licenceplate=W-12345A"
            + "&firstregistration=1262304000000&salutation=Frau&firstname=Eva&lastname=Berger&tel=0664123456");

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the start screen from the VIEW link, picks the cause and returns the form's intent. */
    static Intent pickCause(String title) throws Exception {
        AssistanceStartActivity start = Robolectric.buildActivity(AssistanceStartActivity.class,
                new Intent(Intent.ACTION_VIEW, LINK)).setup().get();
        ListView list = start.getListView();
        waitFor(() -> list.getChildCount() > 0);
        clickRow(list, title);
        return shadowOf(start).getNextStartedActivity();
    }

    /** ShadowGeocoder keeps its addresses per instance; the app makes a new Geocoder for each lookup. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        static List<Address> sAddresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return sAddresses;
        }
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void aCauseOpensTheFormPrefilledFromTheLinkWithThePositionFromAFixOrTheMap() throws Exception {
        Intent formIntent = pickCause("Reifenpanne");
        assertEquals(AssistanceFormActivity.class.getName(), formIntent.getComponent().getClassName());
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, "Kärntner Straße 1");
        address.setPostalCode("1010");
        address.setLocality("Wien");
        address.setCountryName("Österreich");
        address.setLatitude(48.2065);
        address.setLongitude(16.3705);
        FixedGeocoder.sAddresses = Collections.singletonList(address);
        AssistanceFormActivity form = Robolectric.buildActivity(AssistanceFormActivity.class, formIntent).setup().get();
        waitFor(() -> text(form, R.id.assistance__userdataview_memberdata_firstname).equals("Eva"));
        assertEquals("Reifenpanne", text(form, R.id.assistance__detailsview_callcause));
        assertEquals("W-12345A", text(form, R.id.assistance__uservehicle_platenumber));
        assertEquals("01. 01. 2010", text(form, R.id.assistance__uservehicle_registrationdate));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2066);
        fix.setLongitude(16.3707);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> text(form, R.id.assistance__positionview_street).equals("Kärntner Straße 1"));
        assertEquals("Wien", text(form, R.id.assistance__positionview_city));

        form.findViewById(R.id.assistance__positionview_btn).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectPositionActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("resultpositionstreet", "Mariahilfer Straße 2").putExtra("resultpositioncity", "Wien")
                .putExtra("resultpositionlat", 48.2).putExtra("resultpositionlon", 16.35));
        assertEquals("Mariahilfer Straße 2", text(form, R.id.assistance__positionview_street));
    }
}
