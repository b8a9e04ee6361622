// Stand-in for the Google Maps v1 add-on class Overlay.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A layer drawn on a MapView. Every method here does nothing; subclasses override what they need.
 */
public abstract class Overlay {

    public Overlay() {
    }

    /**
     * Called twice per frame by the MapView: first with shadow true, then with shadow false.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * Called with the tapped point; returning true stops lower overlays from seeing the tap.
     */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }

    /**
     * Sees every touch event before the MapView handles it; returning true consumes the event.
     */
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }

    /**
     * Draws the drawable with its own bounds shifted to (x, y). Nothing is drawn in the shadow
     * pass.
     */
    protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
        if (shadow || drawable == null) {
            return;
        }
        canvas.save();
        canvas.translate(x, y);
        drawable.draw(canvas);
        canvas.restore();
    }
}
