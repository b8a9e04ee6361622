// Stand-in for the Google Maps v1 add-on class ItemizedOverlay.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a list of items as markers and reports taps on them by index. Subclasses supply the items
 * through size() and createItem(int), and call populate() whenever the set of items changes.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    /** Size used for a marker that has no intrinsic size. */
    private static final int DEFAULT_MARKER_SIZE = 32;

    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();
    private int mLastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        super();
        mDefaultMarker = defaultMarker;
    }

    /**
     * Sets the bounds so the drawable is centred horizontally with its bottom edge at y = 0, and
     * returns the same instance (null stays null).
     */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = markerSize(drawable.getIntrinsicWidth());
        int height = markerSize(drawable.getIntrinsicHeight());
        drawable.setBounds(-width / 2, -height, width - width / 2, 0);
        return drawable;
    }

    private static int markerSize(int intrinsic) {
        return intrinsic > 0 ? intrinsic : DEFAULT_MARKER_SIZE;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Asks the subclass for all size() items and keeps them for drawing and hit tests.
     */
    protected final void populate() {
        mItems.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            mItems.add(createItem(i));
        }
        if (mLastFocusedIndex >= count) {
            mLastFocusedIndex = -1;
        }
    }

    public final Item getItem(int position) {
        return mItems.get(position);
    }

    protected void setLastFocusedIndex(int lastFocusedIndex) {
        mLastFocusedIndex = lastFocusedIndex;
    }

    /**
     * Called when the item at index was tapped; returns whether the tap was handled.
     */
    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Tests the tap against each item's marker, topmost (last drawn) first, and passes the first
     * hit to onTap(int). Returns false when no marker was hit.
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        Point itemPoint = new Point();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item item = mItems.get(i);
            Drawable marker = markerOf(item);
            if (marker == null || item.getPoint() == null) {
                continue;
            }
            projection.toPixels(item.getPoint(), itemPoint);
            Rect bounds = marker.getBounds();
            if (bounds.contains(tap.x - itemPoint.x, tap.y - itemPoint.y)) {
                mLastFocusedIndex = i;
                return onTap(i);
            }
        }
        return false;
    }

    /**
     * Draws each item's marker at the item's point, in index order. Nothing is drawn in the shadow
     * pass.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Projection projection = mapView.getProjection();
        Point point = new Point();
        for (int i = 0; i < mItems.size(); i++) {
            Item item = mItems.get(i);
            Drawable marker = markerOf(item);
            if (marker == null || item.getPoint() == null) {
                continue;
            }
            projection.toPixels(item.getPoint(), point);
            drawAt(canvas, marker, point.x, point.y, false);
        }
    }

    /**
     * The item's marker, else the default marker. A marker with empty bounds gets
     * boundCenterBottom, so a drawable straight from resources is still visible and tappable.
     */
    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker(0);
        if (marker == null) {
            marker = mDefaultMarker;
        }
        if (marker != null && marker.getBounds().isEmpty()) {
            boundCenterBottom(marker);
        }
        return marker;
    }
}
