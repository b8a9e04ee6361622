/*
 * Wraps one decoded polygon as a list of GeoPoints and derives its bounding box in E6 degrees,
 * computed once and cached. ParkingZone merges these boxes, and isPointInsideBounds tests a point
 * against the box only, not the polygon shape.
 */
package at.talvenex.android.parking.model;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class ParkingPolygon {
	public List<GeoPoint> mPolygons;
	private boolean mBoundsCalculated = false;
	private int[] mBounds = new int[4];

	public ParkingPolygon(List<GeoPoint> polygon) {
		mPolygons = polygon;
	}

	/**
	 * 
	 * @return min_lon, max_lon, min_lat, max_lat
	 */
	public int[] getBounds() {
		int boundsMinLat = Integer.MAX_VALUE;
		int boundsMinLon = Integer.MAX_VALUE;
		int boundsMaxLat = Integer.MIN_VALUE;
		int boundsMaxLon = Integer.MIN_VALUE;

		// The cache does not see later changes to mPolygons. With an empty list the box stays at
		// MAX_VALUE/MIN_VALUE, so no point lies inside it.
		if (!mBoundsCalculated) {
			for (GeoPoint p : mPolygons) {
				boundsMinLat = Math.min(boundsMinLat, p.getLatitudeE6());
				boundsMaxLat = Math.max(boundsMaxLat, p.getLatitudeE6());
				boundsMinLon = Math.min(boundsMinLon, p.getLongitudeE6());
				boundsMaxLon = Math.max(boundsMaxLon, p.getLongitudeE6());
			}
			mBounds = new int[] { boundsMinLon, boundsMaxLon, boundsMinLat,
					boundsMaxLat };
			mBoundsCalculated = true;
		}
		return mBounds;
	}

	public boolean isPointInsideBounds(GeoPoint point) {
		int[] bounds = getBounds();
		// The comparisons are strict: a point exactly on an edge, for example with longitude equal
		// to bounds[1], counts as outside.
		return bounds[0] < point.getLongitudeE6()
				&& bounds[1] > point.getLongitudeE6()
				&& bounds[2] < point.getLatitudeE6()
				&& bounds[3] > point.getLatitudeE6();
	}

	private boolean isBetween(int value, int lowLimit, int highLimit) {
		return (value >= lowLimit && value <= highLimit);
	}

}
