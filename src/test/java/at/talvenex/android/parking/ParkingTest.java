/*
 * Robolectric tests for the parking part. They cover garage pins and clusters on the map,
 * short-term zones, the garage list and its sorting, favourites, garage details, settings, search,
 * and a zone load that finds no stored file. Loading is asynchronous, so the static helpers poll
 * the main looper until a condition holds. drawn records what the map paints. The engine from
 * ParkingEngine.instance() keeps its data between activities, so forgetEngine empties it before
 * each test. Tests usually call startMap first, then show to move the view, then tap, startList or
 * openDetails.
 */
package at.talvenex.android.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ListView;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;

import at.talvenex.android.AppTest;
import at.talvenex.android.parking.map.GarageOverlay;
import at.talvenex.android.parking.map.GarageOverlayItem;
import at.talvenex.android.parking.model.ParkingEngine;
import at.talvenex.android.vw.R;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pepper.android.map.ActionMapView;
import pepper.android.preference.BetterListPreference;
import pepper.android.map.ClusterItem;
import pepper.android.map.MapRegion;

public class ParkingTest extends AppTest {

    /** The engine is a process-wide singleton: each test starts with an empty, uninitialised one. */
    @Before
    public void forgetEngine() throws Exception {
        // Only instance fields are reset. Every Collection or Map is cleared in place, and every
        // primitive boolean is set to false. All other fields keep their values, and the instance
        // itself is not replaced.
        ParkingEngine engine = ParkingEngine.instance();
        for (Field f : ParkingEngine.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // setAccessible is needed because the engine's fields may be private.
            f.setAccessible(true);
            Object value = f.get(engine);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (f.getType() == boolean.class) {
                f.setBoolean(engine, false);
            }
        }
    }

    /** Runs the main looper until the condition holds; each round draws the map (Robolectric draws no frames). */
    static void waitFor(MapView map, Callable<Boolean> condition) throws Exception {
        // Runs at most 100 rounds with about 50 ms of sleep each, about five seconds in all.
        // Drawing in each round lets work that the map triggers while drawing go ahead. The sleep
        // gives work outside the main looper real time to finish.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            drawn(map);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle, then the condition is asserted, so a timeout fails the test here instead
        // of returning quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** Starts the map and waits until the wait overlay is gone. */
    static ParkingMainActivity startMap() throws Exception {
        final ParkingMainActivity activity = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
        // All three must hold: the wait overlay is gone, the engine has stopped loading, and at
        // least one garage pin exists. The last check keeps tests from starting on an empty map.
        waitFor(map(activity), () -> activity.findViewById(R.id.parking__main_activity_waitfordata_overlay).getVisibility() == View.GONE
                && !ParkingEngine.instance().isLoading() && garages(activity).size() > 0);
        return activity;
    }

    static GarageOverlay garages(ParkingMainActivity activity) {
        // Assumes the garage overlay is second in the map's overlay list. Reordering the overlays
        // breaks every helper built on this one.
        return (GarageOverlay) map(activity).getOverlays().get(1);
    }

    static ClusterItem pin(ParkingMainActivity activity, int i) {
        // Each item is a ClusterItem, even when it holds a single garage. getItems gives the
        // garages it stands for.
        return (ClusterItem) garages(activity).getItem(i);
    }

    static MapView map(ParkingMainActivity activity) {
        return (MapView) activity.findViewById(R.id.parking__mainactivity_mapview);
    }

    /** What the map draws on screen: texts (the cluster pins write their counts) and "zone" per filled shape. */
    static List<String> drawn(MapView map) {
        final List<String> drawn = new ArrayList<String>();
        // The bitmap matches the map's current size. Bitmap.createBitmap rejects a zero width or
        // height, so the map must already be laid out.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                // Only filled paths count, so an outline stroked around a zone does not count that
                // zone twice.
                if (paint.getStyle() == Paint.Style.FILL) {
                    drawn.add("zone");
                }
            }
        });
        return drawn;
    }

    /** Opens the parking settings from the map's menu and clicks the n-th setting; a list setting then picks its item. */
    static void changeSetting(Activity activity, int menuItem, Class<?> type, int item) {
        shadowOf(activity).clickMenuItem(menuItem);
        // The settings screen is built from the intent the menu click started, so it gets the same
        // extras the app would pass.
        ParkingSettingsActivity settings = Robolectric.buildActivity(ParkingSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every preference of the requested type is changed, not just the first one. The item
            // argument only matters for preferences shown as a dialog.
            if (type.isInstance(list.getAdapter().getItem(i))) {
                View row = list.getAdapter().getView(i, null, list);
                // A row with the checkbox view is toggled with one click. Any other row is taken
                // to open a list dialog.
                if (row.findViewById(R.id.or_preference__checkbox) != null) {
                    row.findViewById(R.id.or_preference__checkbox).performClick();
                } else {
                    list.performItemClick(row, i, i);
                    // The dialog appears only after the looper runs, so it is idled before the
                    // latest dialog is read.
                    shadowOf(Looper.getMainLooper()).idle();
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
                }
            }
        }
        // Idles once more so listeners on the changed preference run before the caller checks the
        // map or list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GeoPoint at(double lat, double lon) {
        // Converts degrees to the integer microdegrees GeoPoint takes, truncating the fraction.
        // Tests compare map centres against values built here, so both sides go through the same
        // conversion.
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }

    /** Moves the map like the user would, then waits until the pins are rebuilt for the new region. */
    static void show(ParkingMainActivity activity, GeoPoint centre, int zoom) throws Exception {
        // Both moves go through the map controller, as a user gesture would. Rebuilding the pins
        // is then left to the app.
        map(activity).getController().animateTo(centre);
        map(activity).getController().setZoom(zoom);
        waitForPins(activity);
    }

    /** Waits until the pins are those of the region shown. */
    static void waitForPins(final ParkingMainActivity activity) throws Exception {
        waitFor(map(activity), () -> {
            // Holds once every garage in every cluster lies inside the region shown. With no pins
            // at all it holds at once.
            MapRegion region = ((ActionMapView) map(activity)).getCurrentMapRegion();
            for (int i = 0; i < garages(activity).size(); i++) {
                for (OverlayItem item : pin(activity, i).getItems()) {
                    if (!region.isPointInMapRegion(item.getPoint())) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** Taps the map a little above a point, where a pin standing on it is drawn. */
    static void tap(MapView map, GeoPoint point) {
        Point p = map.getProjection().toPixels(point, null);
        // DOWN and UP at the same spot, 50 ms apart, form a tap. The idle afterwards lets the
        // tap's handlers run.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void garagesShowAsPinsAndClustersShowTheirCount() throws Exception {
        ParkingMainActivity activity = startMap();
        // the whole world: all seven garages in one cluster pin with its count
        assertEquals(1, garages(activity).size());
        assertTrue(drawn(map(activity)).contains("7"));

        // At zoom 17 around the opera, the first pin is the wien-oper garage alone. It draws a
        // bitmap marker and no text made only of digits, so no cluster count is shown.
        show(activity, at(48.2030, 16.3690), 17);
        ClusterItem pin = pin(activity, 0);
        assertEquals("wien-oper", ((GarageOverlayItem) pin.getItems().get(0)).getGarage().getId());
        assertTrue(pin.getMarker(0) instanceof BitmapDrawable);
        assertFalse(drawn(map(activity)).stream().anyMatch(t -> t.matches("\\d+")));
    }

    @Test
    public void tapOnClusterZoomsToItAndTapOnGarageOpensItsDetails() throws Exception {
        final ParkingMainActivity activity = startMap();
        // The zoom is saved before the tap so the test can prove the cluster tap zoomed in.
        int zoom = map(activity).getZoomLevel();
        tap(map(activity), pin(activity, 0).getPoint());
        // After zooming in, the single cluster must have split into more than one pin.
        waitFor(map(activity), () -> garages(activity).size() > 1);
        assertTrue(map(activity).getZoomLevel() > zoom);

        GeoPoint salzburg = at(47.8000, 13.0430);
        // No show call comes first: the test relies on the view reached by the cluster tap showing
        // the Salzburg garage as its own pin.
        tap(map(activity), salzburg);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Details receive the garage id as an extra, not a garage object.
        assertEquals("salzburg-altstadt", details.getStringExtra(ParkingDetailsActivity.INTENT_KEY__GARAGE_ID));
    }

    @Test
    public void shortTermZonesShowWhileTheSettingIsOnAndTellTheirRules() throws Exception {
        final ParkingMainActivity activity = startMap();
        // At zoom 14 in central Vienna, two filled zone shapes must be drawn.
        show(activity, at(48.2080, 16.3700), 14);
        assertEquals(2, Collections.frequency(drawn(map(activity)), "zone"));

        // A tap inside a zone shows a dialog whose title and message give the zone's rules.
        tap(map(activity), at(48.2150, 16.3830));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1\nKurzparkzone", shadowOf(dialog).getTitle().toString());
        assertEquals("Gültig: Mo–Fr 9–22 Uhr\nDauer: 2 Stunden", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Turning off the checkbox preference removes every zone from the next draw. The item
        // argument 0 is ignored for checkbox rows.
        changeSetting(activity, R.id.parking__mainactivity_menu_settings, pepper.android.preference.CheckBoxPreference.class, 0);
        assertEquals(0, Collections.frequency(drawn(map(activity)), "zone"));
    }

    /** A location fix at Stephansplatz, as the location overlay reads it. */
    static void locateAtStephansplatz() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2085);
        fix.setLongitude(16.3735);
        // The fix carries the current time and the GPS provider is enabled, so the fix reads as
        // fresh and available.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static ParkingListActivity startList(ParkingMainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The list is built from the intent the button click started, so it sees the same extras
        // as in the app.
        return Robolectric.buildActivity(ParkingListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    static List<String> rows(Activity list, int title) {
        ListView view = (ListView) list.findViewById(R.id.parking__list_activity_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row afresh. The title argument picks
            // which TextView of the row is read.
            rows.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(title)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listOfTheVisibleRegionSortsByPriceOrDistanceAndKeepsTheOrder() throws Exception {
        // The fix is set before the map starts so it is in place when the map and the list read
        // it.
        locateAtStephansplatz();
        ParkingMainActivity activity = startMap();
        show(activity, at(48.2000, 16.3550), 12);
        ParkingListActivity list = startList(activity, R.id.parking__main_activity_listBtn);
        // The five garages in the region at zoom 12, in the list's first order.
        assertEquals(Arrays.asList("Hochgarage Westbahnhof", "Garage Museumsquartier", "Garage Oper", "Garage Stephansplatz",
                "Busparkplatz Schönbrunn"), rows(list, R.id.parking__list_item_title));

        // Sorting by distance from the Stephansplatz fix puts Garage Stephansplatz first.
        list.findViewById(R.id.parking__list_activity_sort_btn).performClick();
        List<String> byDistance = Arrays.asList("Garage Stephansplatz", "Garage Oper", "Garage Museumsquartier",
                "Hochgarage Westbahnhof", "Busparkplatz Schönbrunn");
        assertEquals(byDistance, rows(list, R.id.parking__list_item_title));
        // A second list opened from the map keeps the distance order, so the sort choice outlives
        // the list activity.
        assertEquals(byDistance, rows(startList(activity, R.id.parking__main_activity_listBtn), R.id.parking__list_item_title));
    }

    /** Shows the garage at the point and taps its pin: its details open. */
    static ParkingDetailsActivity openDetails(ParkingMainActivity activity, GeoPoint garage) throws Exception {
        show(activity, garage, 17);
        tap(map(activity), garage);
        return Robolectric.buildActivity(ParkingDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void starInTheDetailsAddsTheGarageToTheFavourites() throws Exception {
        ParkingMainActivity activity = startMap();
        ParkingListActivity favourites = startList(activity, R.id.parking__main_activity_favBtn);
        // Before any star is set, the favourites list shows its header and its empty view.
        assertEquals("Favoriten", ((TextView) favourites.findViewById(R.id.parking__list_activity_header_title)).getText().toString());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.parking__list_activity_empty_list).getVisibility());

        ParkingDetailsActivity details = openDetails(activity, at(48.2030, 16.3690));
        details.findViewById(R.id.parking__details_favourite_star).performClick();
        // The star's drawable is checked by the resource it was created from, through the
        // drawable's shadow.
        assertEquals(R.drawable.talvenex__star_active,
                shadowOf(((ImageView) details.findViewById(R.id.parking__details_favourite_star)).getDrawable()).getCreatedFromResId());
        // A newly opened favourites list holds only the garage just starred.
        assertEquals(Arrays.asList("Garage Oper"), rows(startList(activity, R.id.parking__main_activity_favBtn), R.id.parking__list_item_title));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Visibility is checked only on the TextView itself, not on its parents. Texts come out in
        // depth-first child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void detailsShowPricesCapacitiesWithFreeLotsAndOpeningHours() throws Exception {
        ParkingDetailsActivity details = openDetails(startMap(), at(48.1966, 16.3376));
        assertEquals("Hochgarage Westbahnhof", ((TextView) details.findViewById(R.id.parking__details_title)).getText().toString());
        // The short-term price block gives a label and a price for each tariff, followed by the
        // note on night hours.
        assertEquals(Arrays.asList("Kurzparken", "Stunde", "2.50", "Stunde (nachts)", "1.00", "Nachtpreise gelten von 22:00 - 6:00 Uhr"),
                texts(details.findViewById(R.id.parking__details_prices_shortterm_container)));
        List<String> capacities = texts(details.findViewById(R.id.parking__details_capacities_container));
        assertEquals("Autos", capacities.get(0));
        assertEquals("250 (86 frei)", capacities.get(1));
        List<String> hours = texts(details.findViewById(R.id.parking__details_openinghours_container));
        // Opening hours come as day and time pairs. Saturday at positions 10 and 11 is the sixth
        // pair, and a total of 12 means exactly six days are listed.
        assertEquals(Arrays.asList("Montag", "6.00-22.00", "Dienstag"), hours.subList(0, 3));
        assertEquals(Arrays.asList("Samstag", "6.00-22.00"), hours.subList(10, 12));
        assertEquals(12, hours.size());
    }

    @Test
    public void freeLotsStayWhenTheMapIsOpenedAgainWithUnchangedUtilisation() throws Exception {
        // The first map is finished, but forgetEngine runs only before each test, so the engine
        // keeps its data for the second start.
        startMap().finish();
        // the engine keeps its data; the second load gets 304 for the unchanged utilisation
        ParkingMainActivity activity = startMap();
        List<String> capacities = texts(openDetails(activity, at(48.1966, 16.3376)).findViewById(R.id.parking__details_capacities_container));
        assertEquals("250 (86 frei)", capacities.get(1));

        show(activity, at(48.2000, 16.3550), 12);
        ParkingListActivity garages = startList(activity, R.id.parking__main_activity_listBtn);
        // The rows keep the first list order from the test above. So 86 is the Westbahnhof
        // garage's free count, and position 3, with 12, is Stephansplatz.
        assertEquals(Arrays.asList("86", "230", "120", "12", "0"), rows(garages, R.id.parking__list_item_utilisation));
        ListView list = (ListView) garages.findViewById(R.id.parking__list_activity_list);
        // Stephansplatz, 12 of 400 free, is nearly full: its badge is red
        View stephansplatz = list.getAdapter().getView(3, null, list).findViewById(R.id.parking__list_item_utilisation);
        // The badge colour is compared with the resource colour resolved through the activity, as
        // a ColorDrawable background.
        assertEquals(activity.getResources().getColor(R.color.parking__utilisation_red),
                ((ColorDrawable) stephansplatz.getBackground()).getColor());
    }

    @Test
    public void centreOnMeZoomInAndZoomOut() throws Exception {
        locateAtStephansplatz();
        ParkingMainActivity activity = startMap();
        activity.findViewById(R.id.parking__main_activity_locateme_button).performClick();
        // The locate-me button centres the map exactly on the fix, with no offset.
        assertEquals(at(48.2085, 16.3735), map(activity).getMapCenter());

        ViewGroup zoomButtons = (ViewGroup) activity.findViewById(R.id.parking__main_activity_zoomBtn_layout);
        int zoom = map(activity).getZoomLevel();
        // Child 2 of the zoom layout zooms in by one level per click, and child 1 zooms out by
        // one. Two clicks in and one click out leave the zoom one level higher: zoom + 1.
        zoomButtons.getChildAt(2).performClick();
        zoomButtons.getChildAt(2).performClick();
        assertEquals(zoom + 2, map(activity).getZoomLevel());
        zoomButtons.getChildAt(1).performClick();
        assertEquals(zoom + 1, map(activity).getZoomLevel());
    }

    @Test
    public void priceSettingSwitchesTheShownPricesBetweenHourAndMonth() throws Exception {
        ParkingMainActivity activity = startMap();
        // At zoom 17 around the opera, the list holds a single garage, so each column has one row.
        show(activity, at(48.2030, 16.3690), 17);
        ParkingListActivity list = startList(activity, R.id.parking__main_activity_listBtn);
        assertEquals(Arrays.asList("4.00"), rows(list, R.id.parking__list_item_price));
        assertEquals(Arrays.asList("/h"), rows(list, R.id.parking__list_item_price_per));

        // Picking item 1 of the list preference switches the shown price from hourly, 4.00 /h, to
        // monthly, 260.00 /M.
        changeSetting(list, R.id.parking__listactivity_menu_settings, BetterListPreference.class, 1);
        assertEquals(Arrays.asList("260.00"), rows(list, R.id.parking__list_item_price));
        assertEquals(Arrays.asList("/M"), rows(list, R.id.parking__list_item_price_per));
    }

    @Test
    public void searchMovesTheMapToThePlaceAndAnEmptySearchIsRefused() throws Exception {
        final ParkingMainActivity activity = startMap();
        activity.findViewById(R.id.parking__main_activity_searchbar_mock).performClick();
        AutoCompleteTextView bar = (AutoCompleteTextView) activity.findViewById(R.id.parking__main_activity_searchbar_text);
        // A query of only spaces is refused with a dialog, and the search field stays visible for
        // a new entry.
        bar.setText("  ");
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.container__search_no_query),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.setText("Wien Stephansplatz");
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A found place moves the map centre exactly to its point, zooms to at least level 16 and
        // shows the found address in a toast.
        waitFor(map(activity), () -> map(activity).getMapCenter().equals(at(48.2085, 16.3735)));
        assertTrue(map(activity).getZoomLevel() >= 16);
        assertEquals("Stephansplatz, 1010 Wien, Österreich", ShadowToast.getTextOfLatestToast());

        // the keyboard's search key searches as well
        bar.setText("Salzburg");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The Salzburg search only needs the centre to arrive. Its zoom and toast are not checked.
        waitFor(map(activity), () -> map(activity).getMapCenter().equals(at(47.8095, 13.0550)));
    }

    @Test
    public void failedZonesLoadStillEndsTheWait() throws Exception {
        ParkingMainActivity first = startMap();
        // The stored zones file is removed and the engine is emptied, so the second start can
        // reuse neither.
        first.deleteFile("parking_zones");
        // Called directly because @Before ran only once for this test.
        forgetEngine();
        ParkingMainActivity activity = startMap();
        // startMap returning proves the wait overlay still ends without zone data. No zone is
        // drawn afterwards.
        assertEquals(0, Collections.frequency(drawn(map(activity)), "zone"));
    }
}
