/*
 * Robolectric tests that drive the settings screens through their list views. Each test finds
 * preference rows by type with positionOf, clicks a row or its checkbox, and then checks either
 * the activity that was started or the value stored in shared preferences. Finding rows by kind
 * and occurrence means a test does not hard-code list positions.
 */
package at.talvenex.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import at.talvenex.android.AppTest;
import at.talvenex.android.parking.ParkingSettingsActivity;
import at.talvenex.android.traffic.TrafficSettingsActivity;
import at.talvenex.android.vw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import pepper.android.preference.BetterListPreference;
import pepper.android.preference.SubAppLinkPreference;

public class SettingsTest extends AppTest {

    /**
     * Walks the adapter in order and counts down nth only on rows of the given type, because the
     * && short-circuits on other rows; the zero-based nth match is returned. Example: with matches
     * at 2 and 5 and nth 1, row 2 tests 1 == 0 and fails while nth drops to 0, then row 5 tests 0
     * == 0 and returns 5. Too few matches throws an AssertionError, which fails the test.
     */
    private static int positionOf(ListView list, Class<?> type, int nth) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i)) && nth-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void settingsShowCommonSettingsAndOneLinkPerSubApp() {
        // setupActivity runs the activity through creation and resume, so the preference list is
        // already bound when it is read.
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ListView list = activity.getListView();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast assumes every adapter item is a framework Preference; any other item would
            // throw ClassCastException.
            titles.add(((android.preference.Preference) list.getAdapter().getItem(i)).getTitle());
        }
        assertTrue(titles.contains(activity.getString(R.string.settings__legal_notes)));
        assertTrue(titles.contains(activity.getString(R.string.traffic__settings_name)));
        assertTrue(titles.contains(activity.getString(R.string.parking__settings_title)));

        // The second sub-app link (nth 1) is the one the assertion below expects to start the
        // parking settings.
        int parking = positionOf(list, SubAppLinkPreference.class, 1);
        // Supplies the row view from getView and uses the position as both position and id, as a
        // real tap on the list would.
        list.performItemClick(list.getAdapter().getView(parking, null, list), parking, parking);
        // The shadow records the started intent instead of launching it, so its target class can
        // be compared.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkingSettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void trafficSettingsCheckboxStoresTheRefreshSetting() {
        TrafficSettingsActivity activity = Robolectric.setupActivity(TrafficSettingsActivity.class);
        ListView list = activity.getListView();
        // The first checkbox preference on the traffic screen is the refresh toggle that is read
        // back below.
        int pos = positionOf(list, pepper.android.preference.CheckBoxPreference.class, 0);
        View row = list.getAdapter().getView(pos, null, list);
        CheckBox box = (CheckBox) row.findViewById(R.id.or_preference__checkbox);
        assertTrue(box.isChecked());
        box.performClick();
        // Reads with default true, so false can only come from the click having written false.
        assertFalse(activity.getSharedPreferences(activity.getString(R.string.traffic__sett_key), Context.MODE_PRIVATE)
                .getBoolean(activity.getString(R.string.traffic__refresh_key), true));

        // the list may make a second row for the same item; binding the first again shows the value
        View other = list.getAdapter().getView(pos, null, list);
        ((CheckBox) other.findViewById(R.id.or_preference__checkbox)).performClick();
        // The click on the second row turned the value back to true; rebinding the first row view
        // (passed as convertView) must show that stored value.
        assertTrue(((CheckBox) list.getAdapter().getView(pos, row, list).findViewById(R.id.or_preference__checkbox)).isChecked());

        // a change its listener refuses is not taken
        android.preference.Preference preference = (android.preference.Preference) list.getAdapter().getItem(pos);
        // A change listener that returns false vetoes every change.
        preference.setOnPreferenceChangeListener((changed, value) -> false);
        box.performClick();
        assertTrue(box.isChecked());
        // The vetoed click leaves the true written by the second row's click; the default here is
        // false, so true proves a stored value.
        assertTrue(preference.getSharedPreferences().getBoolean(preference.getKey(), false));
    }

    @Test
    public void parkingSettingsStorePriceTypeAndZonesChoice() {
        ParkingSettingsActivity activity = Robolectric.setupActivity(ParkingSettingsActivity.class);
        ListView list = activity.getListView();
        int price = positionOf(list, BetterListPreference.class, 0);
        // Clicking the list preference opens its choice dialog.
        list.performItemClick(list.getAdapter().getView(price, null, list), price, price);
        // Running the main looper lets the dialog show before an item is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the second entry of the dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Idles again so the choice is handled and stored before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        int zones = positionOf(list, pepper.android.preference.CheckBoxPreference.class, 0);
        ((CheckBox) list.getAdapter().getView(zones, null, list).findViewById(R.id.or_preference__checkbox)).performClick();

        android.content.SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.parking__preferences), Context.MODE_PRIVATE);
        // The second entry is stored as the string "false" under the price key.
        assertEquals("false", prefs.getString(activity.getString(R.string.parking__pref_key_pricedaymonth), null));
        // Default true, so false shows that the click on the zones checkbox was stored.
        assertFalse(prefs.getBoolean(activity.getString(R.string.parking__pref_key_show_short_term), true));
    }
}
