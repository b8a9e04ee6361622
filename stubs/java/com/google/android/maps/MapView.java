// Stand-in for the Google Maps v1 add-on class MapView (no map renderer: a plain view).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that keeps a centre, a zoom level and a list of overlays, and draws only a plain
 * background with the overlays on top. Positions use Web-Mercator with 256-pixel tiles, so the
 * whole world is 256 * 2^zoom pixels wide. Dragging pans the centre; a tap is offered to the
 * overlays.
 */
public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;
    private static final int BACKGROUND_COLOR = 0xFFEEEBE3;
    private static final int MAX_LATITUDE_E6 = 85051128;

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private final Projection mProjection = new MercatorProjection();
    private final int mTouchSlop;

    private int mCenterLatE6 = 0;
    private int mCenterLonE6 = 0;
    private int mZoom = MIN_ZOOM;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public MapController getController() {
        return mController;
    }

    public Projection getProjection() {
        return mProjection;
    }

    /**
     * The live overlay list, drawn in order (index 0 at the bottom).
     */
    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint(mCenterLatE6, mCenterLonE6);
    }

    /**
     * Latitude span of the view in microdegrees, top edge minus bottom edge; 0 before layout.
     */
    public int getLatitudeSpan() {
        return latitudeSpanAt(mZoom);
    }

    /**
     * Longitude span of the view in microdegrees; 0 before layout.
     */
    public int getLongitudeSpan() {
        return longitudeSpanAt(mZoom);
    }

    /**
     * Accepted and ignored: this stand-in shows no zoom controls.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    // ------------------------------------------------------------------
    // state changes, used by MapController
    // ------------------------------------------------------------------

    /**
     * Sets the centre, clamping latitude to the Mercator range and wrapping longitude into
     * -180..180 degrees.
     */
    void setCenter(GeoPoint point) {
        int lat = Math.max(-MAX_LATITUDE_E6, Math.min(MAX_LATITUDE_E6, point.getLatitudeE6()));
        long lon = point.getLongitudeE6();
        while (lon > 180000000L) {
            lon -= 360000000L;
        }
        while (lon < -180000000L) {
            lon += 360000000L;
        }
        mCenterLatE6 = lat;
        mCenterLonE6 = (int) lon;
        invalidate();
    }

    /**
     * Sets the zoom, clamped to MIN_ZOOM..MAX_ZOOM, and returns the level now in use.
     */
    int setZoom(int zoom) {
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        invalidate();
        return mZoom;
    }

    int latitudeSpanAt(int zoom) {
        int height = getHeight();
        if (height <= 0) {
            return 0;
        }
        double world = worldSize(zoom);
        double centerY = latToY(mCenterLatE6 / 1E6, world);
        double top = yToLat(centerY - height / 2, world);
        double bottom = yToLat(centerY - height / 2 + height, world);
        return (int) Math.round((top - bottom) * 1E6);
    }

    int longitudeSpanAt(int zoom) {
        return (int) Math.min(Integer.MAX_VALUE, Math.round(getWidth() * 360E6 / worldSize(zoom)));
    }

    // ------------------------------------------------------------------
    // Web-Mercator helpers (x, y in world pixels, 0..world)
    // ------------------------------------------------------------------

    private static double worldSize(int zoom) {
        return 256.0 * (1L << zoom);
    }

    private static double lonToX(double lon, double world) {
        return (lon + 180.0) / 360.0 * world;
    }

    private static double latToY(double lat, double world) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double xToLon(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    private static double yToLat(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / world)));
    }

    /**
     * Reads the view's current centre, zoom and size on every call.
     */
    private class MercatorProjection implements Projection {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double world = worldSize(mZoom);
            double dx = lonToX(in.getLongitudeE6() / 1E6, world) - lonToX(mCenterLonE6 / 1E6, world);
            double dy = latToY(in.getLatitudeE6() / 1E6, world) - latToY(mCenterLatE6 / 1E6, world);
            out.set((int) Math.round(dx) + getWidth() / 2, (int) Math.round(dy) + getHeight() / 2);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double world = worldSize(mZoom);
            double px = lonToX(mCenterLonE6 / 1E6, world) + x - getWidth() / 2;
            double py = latToY(mCenterLatE6 / 1E6, world) + y - getHeight() / 2;
            return new GeoPoint((int) Math.round(yToLat(py, world) * 1E6),
                    (int) Math.round(xToLon(px, world) * 1E6));
        }
    }

    // ------------------------------------------------------------------
    // view
    // ------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Children, if any, are placed at the top-left corner at their measured size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    /**
     * Fills the background, then draws each overlay (shadow pass, then normal pass), then any
     * children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Each event goes first to the overlays, top-most first, until one consumes it. Otherwise a
     * move beyond the touch slop pans the map, and an up without panning is a tap, passed to
     * onTap of the overlays from the top-most down until one returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mLastY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int dx = Math.round(x - mLastX);
                    int dy = Math.round(y - mLastY);
                    if (dx != 0 || dy != 0) {
                        setCenter(mProjection.fromPixels(getWidth() / 2 - dx, getHeight() / 2 - dy));
                        mLastX = x;
                        mLastY = y;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) <= mTouchSlop) {
                    GeoPoint tapped = mProjection.fromPixels(Math.round(x), Math.round(y));
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).onTap(tapped, this)) {
                            break;
                        }
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
