// Stand-in for the Google Maps v1 add-on class MapController.
package com.google.android.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves and zooms its MapView. Nothing is animated: every change applies at once and redraws the
 * view.
 */
public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Centres the map on the point at once.
     */
    public void animateTo(GeoPoint point) {
        mMapView.setCenter(point);
    }

    /**
     * Centres the map on the point at once, then posts the runnable to the main thread.
     */
    public void animateTo(GeoPoint point, Runnable runnable) {
        mMapView.setCenter(point);
        if (runnable != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Sets the zoom level, clamped to 1..21, and returns the level now in use.
     */
    public int setZoom(int zoomLevel) {
        return mMapView.setZoom(zoomLevel);
    }

    /**
     * Zooms in one level; returns false when already at the maximum.
     */
    public boolean zoomIn() {
        int old = mMapView.getZoomLevel();
        return mMapView.setZoom(old + 1) != old;
    }

    /**
     * Zooms out one level; returns false when already at the minimum.
     */
    public boolean zoomOut() {
        int old = mMapView.getZoomLevel();
        return mMapView.setZoom(old - 1) != old;
    }

    /**
     * Picks the largest zoom level at which the view shows at least the given spans (in
     * microdegrees) around the current centre, or the minimum level if none does. Spans are taken
     * as absolute values. Before the view has a size nothing changes.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        if (mMapView.getWidth() <= 0 || mMapView.getHeight() <= 0) {
            return;
        }
        long latSpan = Math.abs((long) latSpanE6);
        long lonSpan = Math.abs((long) lonSpanE6);
        int zoom = MapView.MAX_ZOOM;
        while (zoom > MapView.MIN_ZOOM
                && (mMapView.latitudeSpanAt(zoom) < latSpan || mMapView.longitudeSpanAt(zoom) < lonSpan)) {
            zoom--;
        }
        mMapView.setZoom(zoom);
    }
}
