// Stand-in for the Google Maps v1 add-on class OverlayItem.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * A point with a title, a snippet and an optional marker of its own.
 */
public class OverlayItem {
    private final GeoPoint mPoint;
    private final String mTitle;
    private final String mSnippet;

    /**
     * The item's own marker, or null to use the overlay's default marker.
     */
    protected Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    /**
     * Returns mMarker whatever the state; it may be null.
     */
    public Drawable getMarker(int stateBitset) {
        return mMarker;
    }

    @Override
    public String toString() {
        return "OverlayItem[" + mPoint + ", " + mTitle + ", " + mSnippet + "]";
    }
}
