/*
 * A fixed rectangle of map coordinates in microdegrees. It is built from a center and spans, or
 * from two corners, and derives the other values. Upper-left has the higher latitude and the lower
 * longitude.
 */
package pepper.android.map;

import com.google.android.maps.GeoPoint;

public class MapRegion {
	public final GeoPoint center;
	public final int latitudeE6_span;
	public final int longitudeE6_span;
	public final GeoPoint upper_left;
	public final GeoPoint lower_right;

	public MapRegion(GeoPoint center, int latitudeE6_span, int longitudeE6_span) {
		this.center = center;
		this.latitudeE6_span = latitudeE6_span;
		this.longitudeE6_span = longitudeE6_span;

		// Halving uses integer division. Example: center latitude 0 with span 3 gives corners at 1
		// and -1, so the corner span is 2, not 3.
		this.upper_left = new GeoPoint(center.getLatitudeE6()+(latitudeE6_span/2), center.getLongitudeE6()-(longitudeE6_span/2));
		this.lower_right = new GeoPoint(center.getLatitudeE6()-(latitudeE6_span/2), center.getLongitudeE6()+(longitudeE6_span/2));
	}

	public MapRegion(GeoPoint upper_left, GeoPoint lower_right) {
		this.upper_left = upper_left;
		this.lower_right = lower_right;

		// Both spans are positive only when upper_left lies north-west of lower_right.
		this.latitudeE6_span = upper_left.getLatitudeE6() - lower_right.getLatitudeE6();
		this.longitudeE6_span = lower_right.getLongitudeE6() - upper_left.getLongitudeE6();

		this.center = new GeoPoint(upper_left.getLatitudeE6()-(latitudeE6_span/2), upper_left.getLongitudeE6()+(longitudeE6_span/2));
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latitudeE6_span;
	}

	public int getLongitudeSpan() {
		return longitudeE6_span;
	}

	public GeoPoint getUpperLeftCorner() {
		return upper_left;
	}

	public GeoPoint getLowerRightCorner() {
		return lower_right;
	}

	/**
	 * The super call contributes the class name and hash code.
	 */
	public String toString() {
		return (super.toString() + "[ul:(latE6:" + upper_left.getLatitudeE6()	+ ", lngE6:" + upper_left.getLongitudeE6() + "), "
				+ "lr:(latE6:" + lower_right.getLatitudeE6() + ", lngE6:" + lower_right.getLongitudeE6() + ")]");
	}

	public boolean isPointInMapRegion(GeoPoint p) {
		// Map Boundaries
		int mapLonMax, mapLonMin, mapLatMax, mapLatMin;
		mapLonMax = this.lower_right.getLongitudeE6();
		mapLonMin = this.upper_left.getLongitudeE6();
		mapLatMax = this.upper_left.getLatitudeE6();
		mapLatMin = this.lower_right.getLatitudeE6();

		// GeoPoint Location
		int pointLat, pointLon;
		pointLat = p.getLatitudeE6();
		pointLon = p.getLongitudeE6();

		// Both bounds are inclusive, so a point on an edge or corner counts as inside.
		return (this.isBetween(pointLon, mapLonMin, mapLonMax)
				&& this.isBetween(pointLat, mapLatMin, mapLatMax));
	}

	private boolean isBetween(int value, int lowLimit, int highLimit) {
		return (value >= lowLimit && value <= highLimit);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((center == null) ? 0 : center.hashCode());
		result = prime * result + latitudeE6_span;
		result = prime * result + longitudeE6_span;
		result = prime * result + ((lower_right == null) ? 0 : lower_right.hashCode());
		result = prime * result + ((upper_left == null) ? 0 : upper_left.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MapRegion other = (MapRegion) obj;
		if (center == null) {
			if (other.center != null)
				return false;
		} else if (!center.equals(other.center))
			return false;
		if (latitudeE6_span != other.latitudeE6_span)
			return false;
		if (longitudeE6_span != other.longitudeE6_span)
			return false;
		if (lower_right == null) {
			if (other.lower_right != null)
				return false;
		} else if (!lower_right.equals(other.lower_right))
			return false;
		if (upper_left == null) {
			if (other.upper_left != null)
				return false;
		} else if (!upper_left.equals(other.upper_left))
			return false;
		return true;
	}
}
