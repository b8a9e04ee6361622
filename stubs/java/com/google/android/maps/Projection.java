// Stand-in for the Google Maps v1 add-on class Projection.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and view pixels, where (0,0) is the view's top-left corner.
 */
public interface Projection {

    /**
     * Writes the pixel position of the point into out, or into a new Point when out is null, and
     * returns it.
     */
    Point toPixels(GeoPoint in, Point out);

    /**
     * The map point shown at the given view pixel.
     */
    GeoPoint fromPixels(int x, int y);
}
