/*
 * Draws each parking zone's polygons on the map and turns taps into zone callbacks. draw projects
 * every polygon's GeoPoints to screen pixels and paints a translucent blue fill with a stronger
 * outline. onTap hit-tests the tapped GeoPoint against the same polygons, first by bounds and then
 * with an exact point-in-polygon test, and notifies listeners of the first matching zone. Zones
 * come only from setParkingZones, so until it is called nothing is drawn and no tap matches. As in
 * GarageOverlay, onTouchEvent marks two-finger moves so that the following tap is ignored.
 */
package at.talvenex.android.parking.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

import at.talvenex.android.parking.model.ParkingPolygon;
import at.talvenex.android.parking.model.ParkingZone;
import at.talvenex.android.parking.util.PointInsideAlgorithm;
import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParkingZonesOverlay extends Overlay {

    public interface OnParkingZoneTappedListener {

        public void onParkingZoneTapped(ParkingZone item);
    }

    private Set<OnParkingZoneTappedListener> mTapListeners;
    private List<ParkingZone> mParkingZones;
    private Paint mStrokePaint;
    private Paint mBlueFillPaint;
    private boolean mWasPinch;

    public ParkingZonesOverlay() {
        mTapListeners = new HashSet<OnParkingZoneTappedListener>();
        mStrokePaint = new Paint();
        mStrokePaint.setColor(Color.BLUE);
        mStrokePaint.setStrokeWidth(2f);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setAlpha(188);

        // The copy constructor carries over the stroke settings; the colour, fill style, lower
        // alpha and no anti-aliasing are then set for the interior.
        mBlueFillPaint = new Paint(mStrokePaint);
        mBlueFillPaint.setColor(Color.BLUE);
        mBlueFillPaint.setStyle(Paint.Style.FILL);
        mBlueFillPaint.setAlpha(77);
        mBlueFillPaint.setAntiAlias(false);

    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Only the non-shadow pass draws, so each polygon is painted once per frame.
        if (!shadow) {
            if (mParkingZones != null) {
                Projection projection = mapView.getProjection();
                Point point = new Point();
                for (ParkingZone pZ : mParkingZones) {
                    for (ParkingPolygon pp : pZ.area.polygons) {
                        Point firstLinePoint = null;

                        Path linePath = new Path();
                        boolean first = true;
                        for (GeoPoint p : pp.mPolygons) {
                            projection.toPixels(p, point);
                            if (first) {
                                linePath.moveTo(point.x, point.y);
                                // point is overwritten by every later projection, so the first
                                // vertex is copied here to close the outline afterwards.
                                firstLinePoint = new Point(point);
                                first = false;
                            } else {
                                linePath.lineTo(point.x, point.y);
                            }
                        }
                        // A polygon with no points leaves firstLinePoint null and the path empty,
                        // so nothing is drawn for it.
                        if (firstLinePoint != null) {
                            linePath.lineTo(firstLinePoint.x, firstLinePoint.y);
                        }
                        // The fill is drawn first so the outline stays visible on top of it.
                        canvas.drawPath(linePath, mBlueFillPaint);
                        canvas.drawPath(linePath, mStrokePaint);
                    }
                }
            }
        }
    }

    public void setParkingZones(List<ParkingZone> parkingZones) {
        // The list is kept by reference, so later changes to it show up on the next draw and the
        // next tap.
        mParkingZones = parkingZones;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        if (mWasPinch) {
            return false;
        }

        if (mParkingZones != null) {
            for (ParkingZone pZ : mParkingZones) {
                for (ParkingPolygon pp : pZ.area.polygons) {
                    Log.d(this,"Checking ParkingZoneKlick");
                    // The bounds check is a cheap filter; only points inside the bounds get the
                    // full polygon test.
                    if (pp.isPointInsideBounds(p)) {
                        Log.d(this, "Clicked inside a ParkingZone Bounds");
                        if (PointInsideAlgorithm.isPointInside(pp.mPolygons.toArray(new GeoPoint[0]), p)) {
                            Log.d(this, "Clicked inside a ParkingZone");
                            dispatchOnParkingZoneTapped(pZ);
                            // Stops at the first hit, so where zones overlap only the first one in
                            // list order is reported.
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        int fingers = event.getPointerCount();

        //Reset pinch notifier.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mWasPinch = false;
        }

        //If pointer count is 2 we are most likely doing a pinch move (this might fail later)
        if (event.getAction() == MotionEvent.ACTION_MOVE && fingers == 2) {
            mWasPinch = true;
        }

        return super.onTouchEvent(event, mapView);
    }

    public void addOnParkingZoneTappedListener(OnParkingZoneTappedListener l) {
        mTapListeners.add(l);
    }

    public void removeOnParkingZoneTappedListener(OnParkingZoneTappedListener l) {
        mTapListeners.remove(l);
    }

    private void dispatchOnParkingZoneTapped(ParkingZone parkingZone) {
        for (OnParkingZoneTappedListener l : mTapListeners) {
            if (l != null) {
                l.onParkingZoneTapped(parkingZone);
            }
        }
    }
}
