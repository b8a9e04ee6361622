package at.talvenex.android.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import at.talvenex.android.AppTest;
import at.talvenex.android.vw.R;
import at.talvenex.android.traffic.map.TrafficClusterOverlay;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrafficTest extends AppTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapShowsEvents() throws Exception {
        TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        MapView map = activity.findViewById(R.id.traffic__mainactivity_mapview);
        waitFor(() -> map.getOverlays().stream().anyMatch(o -> o instanceof TrafficClusterOverlay));
        for (Overlay o : map.getOverlays()) System.out.println("OVERLAY " + o);
        System.out.println("size " + map.getWidth() + "x" + map.getHeight() + " zoom " + map.getZoomLevel());
    }
}
