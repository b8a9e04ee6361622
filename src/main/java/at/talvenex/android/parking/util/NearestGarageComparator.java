package at.talvenex.android.parking.util;

import android.location.Location;

import at.talvenex.android.parking.model.Garage;

import com.google.android.maps.GeoPoint;

import java.util.Comparator;

/**
 * Sorts garages by straight-line distance from a fixed point, nearest first.
 */
public class NearestGarageComparator implements Comparator<Garage> {

	/**
	 * the Latitude of the point to which the distance will be calculated.
	 */
	private final double mRelLat;
	/**
	 * the Longitude of the point to which the distance will be calculated.
	 */
	private final double mRelLong;

	private float[] arg0Res;

	private float[] arg1Res;
	
	/**
	 * GeoPoint holds microdegrees, so 48208000 becomes 48.208 degrees.
	 */
	public NearestGarageComparator(GeoPoint relPoint) {
		this.mRelLat = relPoint.getLatitudeE6() / 1E6;
		this.mRelLong = relPoint.getLongitudeE6() / 1E6;
	}
	
	@Override
	public int compare(Garage object1, Garage object2) {
		
		int retVal = -1;

		// distanceBetween writes the distance in metres into element 0, so a one-element array is
		// enough.
		this.arg0Res = new float[1];
		Location.distanceBetween(this.mRelLat, this.mRelLong,
				object1.getLatitude(), object1.getLongitude(), this.arg0Res);
		float arg0Dist = this.arg0Res[0];

		this.arg1Res = new float[1];
		Location.distanceBetween(this.mRelLat, this.mRelLong,
				object2.getLatitude(), object2.getLongitude(), this.arg1Res);
		float arg1Dist = this.arg1Res[0];

		if (arg0Dist == arg1Dist) {
			retVal = 0;
		} else if (arg0Dist < arg1Dist) {
			retVal = -1;
		} else {
			retVal = 1;
		}

		return retVal;

	}

}
