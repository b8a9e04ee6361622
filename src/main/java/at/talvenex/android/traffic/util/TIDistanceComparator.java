/*
 * Orders traffic models by straight-line distance from the device's last known position, which is
 * read once when the comparator is built. An information model is placed by whichever of its
 * locations lies nearest that position, and a webcam by its own point. Models of other types, and
 * information models without locations, get no point and sort before every model that has one.
 * Distances are in microdegrees of latitude and longitude, not metres. With no known position the
 * reference point becomes 0,0, and a focused activity shows an error dialog.
 */
package at.talvenex.android.traffic.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import at.talvenex.android.container.R;
import at.talvenex.android.traffic.model.TrafficInformationModel;
import at.talvenex.android.traffic.model.TrafficLocationModel;
import at.talvenex.android.traffic.model.TrafficModel;
import at.talvenex.android.traffic.model.TrafficWebcamModel;

import com.google.android.maps.GeoPoint;

import java.util.Comparator;
import java.util.List;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class TIDistanceComparator implements Comparator<TrafficModel> {
	
	/**
	 * Reference point for every comparison, fixed for the comparator's lifetime.
	 */
	private GeoPoint mUserLocation;
	
	/**
	 * A comparator kept across several sorts keeps measuring from the position read here, even
	 * after the device moves.
	 */
	public TIDistanceComparator(Context c) {
		super();
		mUserLocation = getLastLocation(c);
	}
	
	@Override
	public int compare(TrafficModel trafficmodel1, TrafficModel trafficmodel2) {
		
		GeoPoint point1 = null;
		if (trafficmodel1 instanceof TrafficInformationModel) {
			point1 = getNearestTrafficLocation(((TrafficInformationModel)trafficmodel1).getLocations());
		} else if (trafficmodel1 instanceof TrafficWebcamModel) {
			point1 = ((TrafficWebcamModel)trafficmodel1).getPoint();
		}
		
		
		GeoPoint point2 = null;
		if (trafficmodel2 instanceof TrafficInformationModel) {
			point2 = getNearestTrafficLocation(((TrafficInformationModel)trafficmodel2).getLocations());
		} else if (trafficmodel2 instanceof TrafficWebcamModel) {
			point2 = ((TrafficWebcamModel)trafficmodel2).getPoint();
		}
		
		
		int ret = 0;
		// A null point sorts first, and two null points compare equal.
		if (point1 == null && point2 == null) {
			ret = 0;
		} else if (point1 == null) {
			ret = -1;
		} else if (point2 == null) {
			ret = 1;
		} else {
	    	// Each difference is computed in int and then widened, and the squares are taken in
	    	// long so they cannot overflow; for example, offsets of 3000 and 4000 give a distance
	    	// of 5000.
	    	long x1 = point1.getLongitudeE6() - mUserLocation.getLongitudeE6();
	    	long x2 = point2.getLongitudeE6() - mUserLocation.getLongitudeE6();
	    	
			long y1 = point1.getLatitudeE6() - mUserLocation.getLatitudeE6();
			long y2 = point2.getLatitudeE6() - mUserLocation.getLatitudeE6();

			// Casting to int drops the fraction, so distances that differ by less than one
			// microdegree compare equal.
			int dist1 = (int)Math.sqrt(x1*x1 + y1*y1);
			int dist2 = (int)Math.sqrt(x2*x2 + y2*y2);
			
			ret = (dist1 == dist2)? 0 : (dist1 < dist2)? -1 : 1;
		}
		
		return ret;
	}
	
	/**
	 * Returns null for an empty list; on a tie the earlier location wins, because only a strictly
	 * smaller distance replaces it.
	 */
	private GeoPoint getNearestTrafficLocation(List<? extends TrafficLocationModel> locations) {
		GeoPoint ret = null;
		
		// Any real distance is far below Integer.MAX_VALUE, so the first location is always taken
		// as the starting candidate.
		long distance = Integer.MAX_VALUE;
		for (TrafficLocationModel location : locations) {
			long d = distanceToUserLocation(location.getGeoPoint());
			if (d < distance) {
				distance = d;
				ret = location.getGeoPoint();
			}
		}
		
		return ret;
	}
	
	private long distanceToUserLocation(GeoPoint p) {
		long x = p.getLongitudeE6() - mUserLocation.getLongitudeE6();
		long y = p.getLatitudeE6() - mUserLocation.getLatitudeE6();
	    return (long) Math.sqrt( (x*x) + (y*y) );
	}
	
	/**
	 * Tries GPS first and then the network provider. Degrees are scaled by 1E6 and truncated, so
	 * 48.2081743 becomes 48208174.
	 */
	private GeoPoint getLastLocation(Context ctx) {
		
		int latitude = 0;
		int longitude = 0;
		
		LocationManager locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		Location myLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	if (myLoc == null) {
    		myLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    		if (myLoc == null) {
    			// The dialog is attempted only for an activity that has window focus; an exception
    			// from building or showing it is reported silently and does not propagate.
    			if (ctx instanceof Activity && ((Activity)ctx).hasWindowFocus()) {
    				try {
    					ErrorDialog.newDialog(ctx, ctx.getString(R.string.traffic__listactivity_noposition_nosorting)).show();
    				} catch (Exception e) {
    					ErrorReporter.getInstance().handleSilentException(e);
    				}
    			}
    		}
    	}
		
		if (myLoc != null) {
			latitude = (int)(myLoc.getLatitude() * 1E6);
	    	longitude = (int)(myLoc.getLongitude() * 1E6);
		}

    	// Without a fix this returns 0,0, so the sort still runs but measures from that point.
    	return new GeoPoint(latitude, longitude );
	}

}
