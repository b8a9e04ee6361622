/*
 * Map overlay that draws one marker at a stored point and moves it to each tapped point. A tap
 * stores the new point, notifies the registered OnNewPositionSetListeners in the order they were
 * added, and redraws the map, while setPosition moves the pin without notifying anyone.
 */
package at.talvenex.android.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class SetPositionOverlay extends Overlay {
	private GeoPoint mPosition;
	private Drawable mMarker;
	private List<OnNewPositionSetListener> mRegisteredNewPositionListeners;

	public SetPositionOverlay(GeoPoint p, Drawable marker) {
		super();
		mPosition = p;
		mMarker = marker;
		// These bounds put the drawable's bottom center on the anchor so the pin tip marks the
		// point: a 20x30 marker gets (-10,-30,10,0).
		mMarker.setBounds(-mMarker.getIntrinsicWidth()/2, -mMarker.getIntrinsicHeight(), mMarker.getIntrinsicWidth()/2, 0);
		mRegisteredNewPositionListeners = new ArrayList<OnNewPositionSetListener>();
	}
	
	public void setPosition(GeoPoint p) {
		mPosition = p;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Drawing happens only in the non-shadow pass, so the marker casts no shadow.
		if(!shadow) {
			Projection proj = mapView.getProjection();		
			Point pixPosition = proj.toPixels(mPosition, null);
			drawAt(canvas, mMarker, pixPosition.x, pixPosition.y, shadow);
		}
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		mPosition = p;
		dispatchNewPositionSet(p);
		mapView.invalidate();
		// Returning true consumes every tap, even when no listener is registered.
		return true;
	};
	
	public void addOnNewPositionSetListener(OnNewPositionSetListener listener) {
		mRegisteredNewPositionListeners.add(listener);
	}
	
	public void removeOnNewPositionSetListener(OnNewPositionSetListener listener) {
		mRegisteredNewPositionListeners.remove(listener);
	}
	
	private void dispatchNewPositionSet(GeoPoint p) {
		for (OnNewPositionSetListener listener : mRegisteredNewPositionListeners) {
			listener.onNewPositionSet(p);
		}
	}
	
	public interface OnNewPositionSetListener {
		public void onNewPositionSet(GeoPoint p);
	}
}
