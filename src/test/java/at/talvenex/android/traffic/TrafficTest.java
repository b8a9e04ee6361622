package at.talvenex.android.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import at.talvenex.android.AppTest;
import at.talvenex.android.common.model.CommonDataManager;
import at.talvenex.android.traffic.model.QOTManager;
import at.talvenex.android.traffic.model.TIManager;
import at.talvenex.android.traffic.model.TrafficDataCache;
import at.talvenex.android.traffic.model.TrafficDataManager;
import at.talvenex.android.traffic.map.PolylineOverlay;
import at.talvenex.android.traffic.map.TrafficClusterOverlay;
import at.talvenex.android.traffic.map.TrafficOverlayItem;
import at.talvenex.android.traffic.map.TrafficWebcamOverlayItem;
import at.talvenex.android.vw.R;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pepper.android.map.ClusterItem;

public class TrafficTest extends AppTest {

    TrafficActivity activity;
    MapView map;

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // frames (drawing, which reports map moves) are due every few milliseconds
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app keeps its traffic data in singletons for the process; each test starts afresh. */
    @Before
    public void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {TrafficDataCache.class, TIManager.class, QOTManager.class, TrafficDataManager.class,
                CommonDataManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void locateInVienna() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2082);
        fix.setLongitude(16.3738);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Starts the traffic map and shows Austria at zoom 6, as a user pans and zooms there. */
    void openAustria() throws InterruptedException {
        activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        map = activity.findViewById(R.id.traffic__mainactivity_mapview);
        waitFor(() -> clusters().size() > 0);
        map.getController().animateTo(new GeoPoint(47600000, 13500000));
        map.getController().setZoom(6);
        frame();
        waitFor(() -> clusters().size() >= 5);
    }

    /** Draws the map as the screen would (the host draws no frames), so it reports its new region. */
    void frame() {
        map.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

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
                ids.add(item instanceof TrafficWebcamOverlayItem ? ((TrafficWebcamOverlayItem) item).getWebcam().getTalvenexId()
                        : ((TrafficOverlayItem) item).getTrafficInformation().getTalvenexId());
            }
        }
        return ids;
    }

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
        Point px = map.getProjection().toPixels(p, null);
        map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px.x, px.y - 10, 0));
        map.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px.x, px.y - 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the marker is the drawable resource (drawables of one resource share their state). */
    boolean isPin(int id, android.graphics.drawable.Drawable marker) {
        return activity.getResources().getDrawable(id).getConstantState() == marker.getConstantState();
    }

    @Test
    public void mapShowsClusteredPinsPerTypeLinesQotWebcamsAndOwnLocation() throws Exception {
        openAustria();
        assertEquals("[E1, E2, E3, E4, E5, W1, W2]", shown().toString());
        assertTrue(isPin(R.drawable.traffic__pin_sperre, clusterOf("E2").getMarker(0)));
        // E4 starts in two days: a dimmed pin
        assertTrue(isPin(R.drawable.traffic__pin_baustelle_closed, clusterOf("E4").getMarker(0)));
        // E1 and the webcam next to it share one cluster pin
        assertEquals(2, clusterOf("E1").getItems().size());
        assertTrue(clusterOf("E1").getMarker(0) instanceof at.talvenex.android.traffic.drawable.TrafficClusterItemMarker);
        int lines = 0;
        for (Overlay o : map.getOverlays()) {
            lines += o instanceof PolylineOverlay ? 1 : 0;
        }
        assertEquals("event line + free, heavy and jam QOT lines", 4, lines);
        Overlay last = map.getOverlays().get(map.getOverlays().size() - 1);
        assertEquals(new GeoPoint(48208200, 16373800), ((MyLocationOverlay) last).getMyLocation());
        assertEquals(View.GONE, activity.findViewById(R.id.traffic__mainactivity_waitfordata_view).getVisibility());
    }

    @Test
    public void switchedOffLayerLeavesTheMap() throws Exception {
        openAustria();
        activity.findViewById(R.id.traffic__layer_button).performClick();
        View layers = activity.findViewById(R.id.traffic__mainactivity_layerselect_view);
        assertEquals(View.VISIBLE, layers.getVisibility());
        // the fourth toggle is Baustelle
        ((android.view.ViewGroup) layers.findViewById(R.id.traffic__selectlayeroverlay_container)).getChildAt(3)
                .findViewById(R.id.traffic__selectlayeroverlayitem_checkbox).performClick();
        waitFor(() -> !shown().contains("E4"));
        // E5 is a jam as well as a construction site, so it stays
        assertEquals("[E1, E2, E3, E5, W1, W2]", shown().toString());
    }

    @Test
    public void tapOnPinOpensDetailsTapOnClusterZoomsIn() throws Exception {
        openAustria();
        tap(clusterOf("E2").getPoint());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        assertEquals("Sperre", ((android.widget.TextView) detail.findViewById(R.id.traffic__detailactivity_title)).getText().toString());
        assertEquals("B67", ((android.widget.TextView) detail.findViewById(R.id.traffic__detailactivity_street)).getText().toString());

        ClusterItem cluster = clusterOf("E1");
        tap(cluster.getPoint());
        waitFor(() -> map.getZoomLevel() > 6);
        assertTrue(map.getZoomLevel() > 6);
        assertEquals(cluster.getBoundingMapRegion().center, map.getMapCenter());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
