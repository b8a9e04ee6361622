// Stand-in for the Google Maps v1 add-on class MyLocationOverlay.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

/**
 * Follows the device position through the platform LocationManager (GPS and network providers)
 * and draws it as a small blue dot.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
    private static final float DOT_RADIUS_DP = 6f;

    private final Context mContext;
    private final MapView mMapView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile GeoPoint mMyLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        super();
        mContext = context;
        mMapView = mapView;
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Registers for updates from each GPS or network provider that exists and may be used, and
     * takes the newest last known fix of those as the current location. Returns whether any
     * provider was registered.
     */
    public boolean enableMyLocation() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return false;
        }
        disableMyLocation();
        boolean registered = false;
        Location newest = null;
        List<String> existing = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (existing == null || !existing.contains(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                registered = true;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // no permission for this provider: skip it
            } catch (IllegalArgumentException e) {
                // provider unknown to this device: skip it
            }
        }
        if (newest != null) {
            onLocationChanged(newest);
        }
        return registered;
    }

    /**
     * Stops the updates. The last location stays known.
     */
    public void disableMyLocation() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        try {
            manager.removeUpdates(this);
        } catch (SecurityException e) {
            // nothing was registered
        } catch (IllegalArgumentException e) {
            // nothing was registered
        }
    }

    /**
     * The latest known position, or null when none is known yet.
     */
    public GeoPoint getMyLocation() {
        return mMyLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        mMyLocation = new GeoPoint((int) Math.round(location.getLatitude() * 1E6),
                (int) Math.round(location.getLongitude() * 1E6));
        mMapView.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        GeoPoint location = mMyLocation;
        if (shadow || location == null) {
            return;
        }
        Point point = mapView.getProjection().toPixels(location, null);
        float radius = DOT_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
        canvas.drawCircle(point.x, point.y, radius, mPaint);
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
