/*
 * Ray casting on integer microdegree coordinates: each vertex is paired with its predecessor, with
 * j starting at the last vertex so the ring closes, and the result flips for each edge that
 * straddles the point's latitude west of the point.
 */
package at.talvenex.android.parking.util;

import com.google.android.maps.GeoPoint;

public class PointInsideAlgorithm {

	public static boolean isPointInside(GeoPoint[] points, GeoPoint point) {
		// Point-in-Polygon Algorithm Ray Casting
		int i;
		double latIntersect, lngi;
		int j = points.length - 1;
		boolean oddNodes = false;

		int lat = point.getLatitudeE6();
		int lng = point.getLongitudeE6();
		int lata, latb, lnga, lngb;
		for (i = 0; i <= points.length - 1; i++) {
			lata = points[j].getLatitudeE6();
			lnga = points[j].getLongitudeE6();
			latb = points[i].getLatitudeE6();
			lngb = points[i].getLongitudeE6();
			if (lata >= lat && latb >= lat) {
				j = i;
				continue;
			}
			if (lata < lat && latb < lat) {
				j = i;
				continue;
			}
			if (latb == lata) {
				j = i;
				continue;
			}
			if (lnga > lng && lngb > lng) {
				j = i;
				continue;
			}
			if (lnga < lng && lngb < lng) {
				if (oddNodes) {
					oddNodes = false;
				} else {
					oddNodes = true;
				}
				j = i;
				continue;
			}
			// Longitude where the edge meets the point's latitude. The straddle checks above
			// guarantee that lata and latb differ, so the divisor is never zero.
			latIntersect = lat;
			lngi = lnga
					+ ((latIntersect - lata) * (lngb - lnga)) / (latb - lata);
			if (lngi < lng) {
				if (oddNodes) {
					oddNodes = false;
				} else {
					oddNodes = true;
				}
			}
			j = i;
		}
		return oddNodes;

	}
}
