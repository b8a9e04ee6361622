/*
 * End-to-end Robolectric tests of the traffic map and of its list, details, webcam page, search,
 * route, settings and position picker, against a local backend serving stub data. Before each test
 * the data singletons are cleared, the events stub file is dated now and a GPS fix in Vienna is
 * installed. Loads finish on other threads and are posted to the main looper, and the host draws
 * no frames. For that reason the tests poll with waitForFrames, and frame() draws the map so that
 * it reports its new region. Helpers read pins from the cluster overlay, tap at geopoints and read
 * the list rows by id or label.
 */
package at.talvenex.android.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.widget.EditText;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import at.talvenex.android.AppTest;
import at.talvenex.android.FixedGeocoder;
import at.talvenex.android.common.model.CommonDataManager;
import at.talvenex.android.traffic.model.QOTManager;
import at.talvenex.android.traffic.model.TIManager;
import at.talvenex.android.traffic.model.TrafficDataCache;
import at.talvenex.android.traffic.model.TrafficDataManager;
import at.talvenex.android.traffic.map.PolylineOverlay;
import at.talvenex.android.traffic.map.RouteItemizedOverlay;
import at.talvenex.android.widget.SelectPositionActivity;
import at.talvenex.android.traffic.map.TrafficClusterOverlay;
import at.talvenex.android.traffic.map.TrafficOverlayItem;
import at.talvenex.android.traffic.map.TrafficWebcamOverlayItem;
import at.talvenex.android.vw.R;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import at.talvenex.android.traffic.model.TrafficInformationModel;
import at.talvenex.android.traffic.model.TrafficWebcamModel;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import pepper.android.map.ClusterItem;

public class TrafficTest extends AppTest {

    /**
     * Set by open() and by the tests; openList calls open() again and replaces both fields.
     */
    TrafficActivity activity;
    MapView map;

    /**
     * Polls up to 100 rounds, about five seconds in all, and returns early once the condition
     * holds. A timeout does not fail here; the assertion that follows does. The last idle runs
     * anything posted during the final sleep.
     */
    static void waitForFrames(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // frames (drawing, which reports map moves) are due every few milliseconds
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // idleFor only advances the fake clock; this real sleep gives work on other threads
            // time to post its results.
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app keeps its traffic data in singletons for the process; each test starts afresh. */
    @Before
    public void forgetSingletons() throws Exception {
        // Each listed class is scanned for its own instance field.
        for (Class<?> c : new Class<?>[] {TrafficDataCache.class, TIManager.class, QOTManager.class, TrafficDataManager.class,
                CommonDataManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // Only static fields whose type is exactly the class, that is the held instance,
                // are nulled; other statics are kept, so no test sees data left by an earlier one.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Relative path, resolved against the working directory the tests run in.
     */
    static final Path EVENTS = Paths.get("stubs", "server", "data", "traffic-events.json");

    /** The events' Last-Modified is their data file's time: they count as current unless a test dates them back. */
    @Before
    public void eventsAreCurrent() throws Exception {
        // A test that dates the file back restores the earlier time itself in a finally block.
        Files.setLastModifiedTime(EVENTS, FileTime.from(Instant.now()));
    }

    @Before
    public void locateInVienna() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Vienna in degrees; the same point appears in later assertions as microdegrees 48208200,
        // 16373800.
        fix.setLatitude(48.2082);
        fix.setLongitude(16.3738);
        // Stamped now so the fix counts as fresh.
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Starts the traffic map and waits for its pins. */
    void open() throws InterruptedException {
        // setup() runs create, start, resume and makes the activity visible, so the map view has
        // its size and overlays.
        activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        map = activity.findViewById(R.id.traffic__mainactivity_mapview);
        // Ready once the pin overlay holds at least one cluster; an empty or missing overlay keeps
        // it waiting.
        waitForFrames(() -> clusters().size() > 0);
    }

    /** Starts the traffic map and shows Austria at zoom 6, as a user pans and zooms there. */
    void openAustria() throws InterruptedException {
        open();
        // GeoPoint takes microdegrees: 47.6 N, 13.5 E.
        map.getController().animateTo(new GeoPoint(47600000, 13500000));
        map.getController().setZoom(6);
        // Draws before waiting, since the map reports the new region only when drawn.
        frame();
        waitForFrames(() -> clusters().size() >= 5);
    }

    /** Draws the map as the screen would (the host draws no frames), so it reports its new region. */
    void frame() {
        // The bitmap takes the map's laid-out width and height, so the drawn area matches the
        // screen region.
        map.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /**
     * Returns the first cluster overlay in overlay order, or null when none has been added yet.
     */
    TrafficClusterOverlay<?> pins() {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof TrafficClusterOverlay) {
                return (TrafficClusterOverlay<?>) o;
            }
        }
        return null;
    }

    List<ClusterItem> clusters() {
        List<ClusterItem> list = new ArrayList<>();
        TrafficClusterOverlay<?> pins = pins();
        // A null overlay yields an empty list instead of an exception.
        for (int i = 0; pins != null && i < pins.size(); i++) {
            list.add((ClusterItem) pins.getItem(i));
        }
        return list;
    }

    /** Ids of the events and webcams pinned on the map. */
    TreeSet<String> shown() {
        TreeSet<String> ids = new TreeSet<>();
        for (ClusterItem c : clusters()) {
            for (OverlayItem item : c.getItems()) {
                // Each item is taken as either a webcam item or a traffic item; any other kind
                // would throw ClassCastException. The TreeSet sorts and removes duplicate ids, so
                // the printed set is stable.
                ids.add(item instanceof TrafficWebcamOverlayItem ? ((TrafficWebcamOverlayItem) item).getWebcam().getTalvenexId()
                        : ((TrafficOverlayItem) item).getTrafficInformation().getTalvenexId());
            }
        }
        return ids;
    }

    /**
     * Only traffic items match, so a webcam id gives null; the first cluster holding the event is
     * returned.
     */
    ClusterItem clusterOf(String id) {
        for (ClusterItem c : clusters()) {
            for (OverlayItem item : c.getItems()) {
                if (item instanceof TrafficOverlayItem && ((TrafficOverlayItem) item).getTrafficInformation().getTalvenexId().equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    void tap(GeoPoint p) {
        // Turns the geopoint into the map's screen pixels.
        Point px = map.getProjection().toPixels(p, null);
        // Touch down and up 10 ms apart at the same pixel, 10 px above the point, so the map sees
        // a tap, not a drag.
        map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px.x, px.y - 10, 0));
        map.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px.x, px.y - 10, 0));
        // Runs the tap handling that the map posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the marker is the drawable resource (drawables of one resource share their state). */
    boolean isPin(int id, android.graphics.drawable.Drawable marker) {
        // Drawables loaded from one resource share a ConstantState, so identity of the states
        // identifies the resource.
        return activity.getResources().getDrawable(id).getConstantState() == marker.getConstantState();
    }

    @Test
    public void mapShowsClusteredPinsPerTypeLinesQotWebcamsAndOwnLocation() throws Exception {
        openAustria();
        // Five events and two webcams in sorted id order.
        assertEquals("[E1, E2, E3, E4, E5, W1, W2]", shown().toString());
        assertTrue(isPin(R.drawable.traffic__pin_sperre, clusterOf("E2").getMarker(0)));
        // E4 starts in two days: a dimmed pin
        assertTrue(isPin(R.drawable.traffic__pin_baustelle_closed, clusterOf("E4").getMarker(0)));
        // E1 and the webcam next to it share one cluster pin
        assertEquals(2, clusterOf("E1").getItems().size());
        // A cluster holding more than one item draws a cluster marker instead of a type pin.
        assertTrue(clusterOf("E1").getMarker(0) instanceof at.talvenex.android.traffic.drawable.TrafficClusterItemMarker);
        int lines = 0;
        for (Overlay o : map.getOverlays()) {
            lines += o instanceof PolylineOverlay ? 1 : 0;
        }
        // Counts every PolylineOverlay on the map.
        assertEquals("event line + free, heavy and jam QOT lines", 4, lines);
        // The own-location overlay is expected last; its location is the Vienna fix in
        // microdegrees.
        Overlay last = map.getOverlays().get(map.getOverlays().size() - 1);
        assertEquals(new GeoPoint(48208200, 16373800), ((MyLocationOverlay) last).getMyLocation());
        View wait = activity.findViewById(R.id.traffic__mainactivity_waitfordata_view);
        assertEquals(View.GONE, wait.getVisibility());
        // Refresh: the server answers the known ETags with 304 and the map keeps its pins
        shadowOf(activity).clickMenuItem(R.id.traffic__mainactivity_menu_refresh);
        // The wait overlay appears at once on the click, before any answer arrives.
        assertEquals(View.VISIBLE, wait.getVisibility());
        waitForFrames(() -> wait.getVisibility() == View.GONE);
        assertEquals("[E1, E2, E3, E4, E5, W1, W2]", shown().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.traffic__mainactivity_trafficdataoutdated_view).getVisibility());
    }

    /** Refreshes from the map's menu and waits until the wait overlay is gone. */
    void refresh() throws InterruptedException {
        // Gives no assertion of its own: if the overlay never hides, the caller's next assertion
        // fails.
        View wait = activity.findViewById(R.id.traffic__mainactivity_waitfordata_view);
        shadowOf(activity).clickMenuItem(R.id.traffic__mainactivity_menu_refresh);
        waitForFrames(() -> wait.getVisibility() == View.GONE);
    }

    @Test
    public void eventsUnchangedForMoreThanAnHourShowTheOutdatedBanner() throws Exception {
        open();
        View outdated = activity.findViewById(R.id.traffic__mainactivity_trafficdataoutdated_view);
        // Saved so the finally block leaves the stub file as it was, even when an assertion fails.
        FileTime was = Files.getLastModifiedTime(EVENTS);
        try {
            // Two hours back is past the one-hour limit the test name gives.
            Files.setLastModifiedTime(EVENTS, FileTime.from(Instant.now().minus(Duration.ofHours(2))));
            refresh();
            assertEquals(View.VISIBLE, outdated.getVisibility());
            Files.setLastModifiedTime(EVENTS, FileTime.from(Instant.now()));
            refresh();
            assertEquals(View.GONE, outdated.getVisibility());
        } finally {
            Files.setLastModifiedTime(EVENTS, was);
        }
    }

    @Test
    public void switchedOffLayerLeavesTheMap() throws Exception {
        openAustria();
        // Opens the layer selection panel.
        activity.findViewById(R.id.traffic__layer_button).performClick();
        View layers = activity.findViewById(R.id.traffic__mainactivity_layerselect_view);
        assertEquals(View.VISIBLE, layers.getVisibility());
        // the fourth toggle is Baustelle
        ((android.view.ViewGroup) layers.findViewById(R.id.traffic__selectlayeroverlay_container)).getChildAt(3)
                .findViewById(R.id.traffic__selectlayeroverlayitem_checkbox).performClick();
        // Layer changes apply asynchronously, so this polls until E4 has gone.
        waitForFrames(() -> !shown().contains("E4"));
        // E5 is a jam as well as a construction site, so it stays
        assertEquals("[E1, E2, E3, E5, W1, W2]", shown().toString());
    }

    @Test
    public void tapOnPinOpensDetailsTapOnClusterZoomsIn() throws Exception {
        openAustria();
        // E2 stands alone in its cluster, so tapping it opens details instead of zooming.
        tap(clusterOf("E2").getPoint());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        // Builds the details screen from the recorded intent, because the shadow does not launch
        // it.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        assertEquals("Sperre", ((android.widget.TextView) detail.findViewById(R.id.traffic__detailactivity_title)).getText().toString());
        assertEquals("B67", ((android.widget.TextView) detail.findViewById(R.id.traffic__detailactivity_street)).getText().toString());

        ClusterItem cluster = clusterOf("E1");
        // E1's cluster holds two items, so the tap zooms in on the cluster's bounding region
        // rather than opening an activity.
        tap(cluster.getPoint());
        waitForFrames(() -> map.getZoomLevel() > 6);
        assertTrue(map.getZoomLevel() > 6);
        // The map centres on the middle of that region.
        assertEquals(cluster.getBoundingMapRegion().center, map.getMapCenter());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webcamLinkOpensTheWebcamPage() throws Exception {
        open();
        // Opens details straight from an event id; E1 links the webcam W1.
        Intent intent = new Intent(activity, DetailActivity.class).putExtra(DetailActivity.DETAIL_TI_ID, "E1");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.traffic__detailactivity_webcam_icon).performClick();
        Intent cam = shadowOf(detail).getNextStartedActivity();
        assertEquals(TrafficWebcamActivity.class.getName(), cam.getComponent().getClassName());
        // The webcam page is served by the local backend.
        assertEquals("http://127.0.0.1:" + BackendServer.PORT + "/traffic/webcam/W1", cam.getDataString());
        TrafficWebcamActivity web = Robolectric.buildActivity(TrafficWebcamActivity.class, cam).setup().get();
        assertEquals(cam.getDataString(), shadowOf((WebView) web.findViewById(R.id.traffic__webcam_webview)).getLastLoadedUrl());
        // the page behind the link shows that webcam
        String page = new String(new URL(cam.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("A23 Südosttangente Prater"));
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals the given
     * text exactly, or null when there is none.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Kept so a test can drive the list's lifecycle after opening it.
     */
    ActivityController<TrafficList> listController;

    TrafficList openList() throws InterruptedException {
        open();
        // Finds the list button by its label; a missing label gives null here and a
        // NullPointerException.
        withText(activity.getWindow().getDecorView(), "Liste").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficList.class.getName(), next.getComponent().getClassName());
        listController = Robolectric.buildActivity(TrafficList.class, next).setup();
        return listController.get();
    }

    /** The list's rows: event id or webcam id, with their street or title when labels is set. */
    static String rows(TrafficList list, boolean labels) {
        ListView view = list.findViewById(R.id.traffic__listactivity_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object row = view.getAdapter().getItem(i);
            if (row instanceof TrafficInformationModel) {
                rows.add(labels ? ((TrafficInformationModel) row).getStreetNumber() : ((TrafficInformationModel) row).getTalvenexId());
            } else if (row instanceof TrafficWebcamModel) {
                rows.add(labels ? ((TrafficWebcamModel) row).getTitle() : ((TrafficWebcamModel) row).getTalvenexId());
            }
        }
        return rows.toString();
    }

    @Test
    public void listSortsByDistanceOrNameAndOpensDetails() throws Exception {
        TrafficList list = openList();
        // Default order, by distance from the Vienna fix per the test name.
        assertEquals("[W1, E1, E2, E4, W2, E3, E5]", rows(list, false));
        Button sort = list.findViewById(R.id.sortBtn);
        // The click switches to sorting by label and the button then reads "ABC".
        sort.performClick();
        assertEquals("ABC", sort.getText().toString());
        // A12 comes before "A1 Knoten Salzburg" here, which plain String.compareTo would not give,
        // since a space sorts before a digit.
        assertEquals("[A1, A1, A12, A1 Knoten Salzburg, A23 Südosttangente Prater, B311, B67]", rows(list, true));
        ListView view = list.findViewById(R.id.traffic__listactivity_listview);
        // Position 6 is the last row, B67, which is E2's street as the details test shows; the
        // view may be null for this call.
        view.performItemClick(null, 6, 6);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("E2", details.getStringExtra(DetailActivity.DETAIL_TI_ID));
    }

    @Test
    public void listStillFollowsTheMapDataAfterReturningFromDetails() throws Exception {
        TrafficList list = openList();
        // a row opens the details, and back
        listController.pause().stop().restart().start().resume();
        // new map data arrives (here: the map behind the list now shows Graz)
        map.getController().animateTo(new GeoPoint(47070700, 15439500));
        map.getController().setZoom(10);
        frame();
        // The list must update from the new map region even after the lifecycle round trip.
        waitForFrames(() -> rows(list, false).equals("[E2]"));
        assertEquals("[E2]", rows(list, false));
    }

    @Test
    public void searchMovesTheMapAndFillsTheList() throws Exception {
        open();
        activity.findViewById(R.id.traffic__mainactivity_searchbar_mock).performClick();
        AutoCompleteTextView search = activity.findViewById(R.id.traffic__mainactivity_searchfield);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("Li");
        // Suggestions arrive asynchronously; the adapter is null until they do.
        waitForFrames(() -> search.getAdapter() != null);
        assertEquals("Linz", search.getAdapter().getItem(0).toString());
        search.setText("Linz");
        // The done action searches; the found place is shown in a toast and the map moves to it.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForFrames(() -> "Linz, Österreich".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Allows 10 microdegrees of difference from the expected centre.
        assertEquals(48306900, map.getMapCenter().getLatitudeE6(), 10);
        assertEquals(14285800, map.getMapCenter().getLongitudeE6(), 10);
        // the keyboard's search key searches as well
        search.setText("Graz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForFrames(() -> "Graz, Österreich".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(47070700, map.getMapCenter().getLatitudeE6(), 10);

        // openList calls open() again, building a second map activity in the same test; the
        // singletons are not cleared between the two.
        TrafficList list = openList();
        list.findViewById(R.id.traffic__listactivity_searchbar_mock).performClick();
        AutoCompleteTextView listSearch = list.findViewById(R.id.traffic__listactivity_searchfield);
        listSearch.setText("Graz");
        listSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waits for the list to follow the Graz search and drop E1.
        waitForFrames(() -> !rows(list, false).contains("E1"));
        assertEquals("[W1, E2, W2]", rows(list, false));
        listSearch.setText("Linz");
        listSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for any change from the Graz rows, then checks the Linz result.
        waitForFrames(() -> !rows(list, false).equals("[W1, E2, W2]"));
        assertEquals("[W1, W2]", rows(list, false));
    }

    /**
     * Drives the route dialog by hand. The menu starts RouteQueryActivity for a result, the fields
     * are filled and OK must finish it. Its result intent is then handed to the map activity under
     * the original request. Returns that request intent.
     */
    Intent queryRoute(String from, String to) {
        shadowOf(activity).clickMenuItem(R.id.traffic__mainactivity_menu_route);
        Intent query = shadowOf(activity).getNextStartedActivityForResult().intent;
        RouteQueryActivity q = Robolectric.buildActivity(RouteQueryActivity.class, query).setup().get();
        ((EditText) q.findViewById(R.id.traffic__routequery_start)).setText(from);
        ((EditText) q.findViewById(R.id.traffic__routequery_end)).setText(to);
        q.findViewById(R.id.traffic__routequery_okbtn).performClick();
        assertTrue(q.isFinishing());
        shadowOf(activity).receiveResult(query, Activity.RESULT_OK, shadowOf(q).getResultIntent());
        return query;
    }

    @Test
    public void routeShowsItsLineAndOnlyTheEventsAlongItUntilCancelled() throws Exception {
        openAustria();
        queryRoute("Wien", "Salzburg");
        View routeView = activity.findViewById(R.id.traffic__mainactivity_routeoverlay_view);
        // All three must hold together: the route panel shows, E2 is filtered out and the route
        // overlay has been added.
        waitForFrames(() -> routeView.getVisibility() == View.VISIBLE && !shown().contains("E2")
                && map.getOverlays().stream().anyMatch(o -> o instanceof RouteItemizedOverlay));
        // the route passes E1 near Vienna and E4 on the A1; the webcam layer stays
        assertEquals("[E1, E4, W1, W2]", shown().toString());
        assertEquals("Von: Wien", ((TextView) routeView.findViewById(R.id.traffic__routeoverlay_routetxt_start)).getText().toString());
        assertEquals("Nach: Salzburg", ((TextView) routeView.findViewById(R.id.traffic__routeoverlay_routetxt_end)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.traffic__mainactivity_waitfordata_view).getVisibility());

        routeView.findViewById(R.id.traffic__route_close_button).performClick();
        // Closing the route brings back all seven pins.
        waitForFrames(() -> shown().size() == 7);
        assertEquals(View.GONE, routeView.getVisibility());
        assertFalse(map.getOverlays().stream().anyMatch(o -> o instanceof RouteItemizedOverlay));
    }

    @Test
    public void unknownPlaceGivesTheRouteErrorAndLeavesRouteMode() throws Exception {
        openAustria();
        // The backend finds no place for this name, so the route query fails.
        queryRoute("Wien", "Atlantis");
        waitForFrames(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.traffic__mainactivity_route_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The wait overlay hides after the error as well.
        waitForFrames(() -> activity.findViewById(R.id.traffic__mainactivity_waitfordata_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.traffic__mainactivity_waitfordata_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.traffic__mainactivity_routeoverlay_view).getVisibility());
        assertEquals(7, shown().size());
    }

    /**
     * Counts live threads named "refresh_timer" in the whole JVM; threads from earlier tests may
     * still run, so callers compare against a baseline.
     */
    static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("refresh_timer") && t.isAlive()).count();
    }

    @Test
    public void settingsFromTheMenuSwitchAutoRefreshOff() throws Exception {
        long before = timers();
        ActivityController<TrafficActivity> controller = Robolectric.buildActivity(TrafficActivity.class).setup();
        activity = controller.get();
        // Starting the map adds exactly one timer.
        assertEquals(before + 1, timers());
        shadowOf(activity).clickMenuItem(R.id.traffic__mainactivity_menu_pref);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficSettingsActivity.class.getName(), next.getComponent().getClassName());
        TrafficSettingsActivity settings = Robolectric.buildActivity(TrafficSettingsActivity.class, next).setup().get();
        ListView prefs = settings.getListView();
        // Clicks every checkbox preference. The refresh toggle starts checked, so it ends switched
        // off.
        for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
            if (prefs.getAdapter().getItem(i) instanceof pepper.android.preference.CheckBoxPreference) {
                prefs.getAdapter().getView(i, null, prefs).findViewById(R.id.or_preference__checkbox).performClick();
            }
        }
        // Stopping the map ends its timer; the wait allows the thread time to exit.
        controller.pause().stop();
        waitForFrames(() -> timers() == before);
        // With refresh off, resuming starts no timer.
        controller.restart().start().resume();
        assertEquals(before, timers());
    }

    @Test
    public void centreAndZoomButtons() throws Exception {
        open();
        // Two zoom-ins give 3, so the map starts at zoom 1; one zoom-out then gives 2.
        activity.findViewById(R.id.traffic__mainactivity_zoom_in_btn).performClick();
        activity.findViewById(R.id.traffic__mainactivity_zoom_in_btn).performClick();
        assertEquals(3, map.getZoomLevel());
        activity.findViewById(R.id.traffic__mainactivity_zoom_out_btn).performClick();
        assertEquals(2, map.getZoomLevel());
        // Locating centres the map on the Vienna fix.
        activity.findViewById(R.id.traffic__locateme_button).performClick();
        assertEquals(new GeoPoint(48208200, 16373800), map.getMapCenter());
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void selectPositionReturnsTheTappedPointsAddress() throws Exception {
        Address linz = new Address(Locale.GERMANY);
        linz.setAddressLine(0, "Hauptplatz 1");
        linz.setLocality("Linz");
        linz.setPostalCode("4020");
        linz.setCountryName("Österreich");
        linz.setLatitude(48.3059);
        linz.setLongitude(14.2862);
        // The FixedGeocoder shadow answers with this one address.
        FixedGeocoder.addresses = java.util.Collections.singletonList(linz);
        // no fix: the map shows Austria and only the tap asks for an address
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Without a fix the picker has no address to show until the map is tapped.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SelectPositionActivity select = Robolectric.buildActivity(SelectPositionActivity.class).setup().get();
        map = select.findViewById(R.id.container__change_position_mapview);
        // OK before any tap does not finish the picker.
        select.findViewById(R.id.container__ok_btn).performClick();
        assertFalse(select.isFinishing());
        // Taps the address's own coordinates in microdegrees.
        tap(new GeoPoint(48305900, 14286200));
        waitForFrames(() -> ((TextView) select.findViewById(R.id.container__change_position_address)).getText().toString().contains("Linz"));
        // The address view shows only the address's first line.
        assertEquals("Hauptplatz 1", ((TextView) select.findViewById(R.id.container__change_position_address)).getText().toString());
        select.findViewById(R.id.container__ok_btn).performClick();
        // The result carries street, city, zip and coordinates taken from the geocoded address.
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("Hauptplatz 1", result.getStringExtra(SelectPositionActivity.POSITION_STREET));
        assertEquals("Linz", result.getStringExtra(SelectPositionActivity.POSITION_CITY));
        assertEquals("4020", result.getStringExtra(SelectPositionActivity.POSITION_ZIP));
        assertEquals(48.3059, result.getDoubleExtra(SelectPositionActivity.POSITION_LAT, 0), 1e-6);
        assertEquals(14.2862, result.getDoubleExtra(SelectPositionActivity.POSITION_LON, 0), 1e-6);
    }
}
