/*
 * Gson-mapped parking zone with a web link, time texts and an area made of designations and
 * polygons. On first use, isInMapRegion merges all polygon boxes into one zone box, then tests
 * that box for overlap with a map region; ParkingEngine uses this to filter zones.
 */
package at.talvenex.android.parking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import pepper.android.map.MapRegion;

//TODO: simplify structure
public class ParkingZone {

	public static class ParkingZoneTime {
		@SerializedName("span_text")
		public String span_text;
		@SerializedName("duration_text")
		public String duration_text;		
	}
	@SerializedName("weblink")
	public String weblink;
	
	@SerializedName("time")
	public ParkingZoneTime time;
	
	public static class ParkingZoneArea {
		@SerializedName("designations")
		public List<String> designations;
		@SerializedName("polygons")
		public List<ParkingPolygon> polygons;

	}
	@SerializedName("area")
	public ParkingZoneArea area;
	
	/**
	 * These start at the extremes so that the first polygon's values replace them; with no
	 * polygons they stay there and isInMapRegion returns false.
	 */
	private int boundsMinLat		= Integer.MAX_VALUE;
	private int boundsMinLon			= Integer.MAX_VALUE;
	private int boundsMaxLat	= Integer.MIN_VALUE;
	private int boundsMaxLon	= Integer.MIN_VALUE;
	private boolean mBoundsCalculated = false;

	
	public boolean isInMapRegion(MapRegion region) {
		calcBounds();
		int mapLonMax = region.lower_right.getLongitudeE6();
		int mapLonMin = region.upper_left.getLongitudeE6();
		int mapLatMax = region.upper_left.getLatitudeE6();
		int mapLatMin = region.lower_right.getLatitudeE6();
		
		// On each axis, zone and map overlap if either zone edge lies within the map range or the
		// zone spans the whole range. Example: map longitudes 100..200 and zone 50..250 match
		// through the third test.
		return ((isBetween(boundsMinLon, mapLonMin, mapLonMax) 
								|| isBetween(boundsMaxLon, mapLonMin, mapLonMax)
								|| (boundsMinLon < mapLonMin && boundsMaxLon > mapLonMax))
							&& (isBetween(boundsMinLat, mapLatMin, mapLatMax)
								|| isBetween(boundsMaxLat, mapLatMin, mapLatMax)
								|| (boundsMinLat < mapLatMin && boundsMaxLat > mapLatMax)));  
	}
	
	private boolean isBetween(int value, int lowLimit, int highLimit) {
		return (value >= lowLimit && value <= highLimit);
	}
	
	private void calcBounds() {
		if (mBoundsCalculated)
			return;
		
		// area and area.polygons must be set here, since both are dereferenced.
		for (ParkingPolygon p : area.polygons) {
			int[] bounds = p.getBounds();
			boundsMinLat = Math.min(boundsMinLat, bounds[2]);
			boundsMaxLat = Math.max(boundsMaxLat, bounds[3]);
			boundsMinLon = Math.min(boundsMinLon, bounds[0]);
			boundsMaxLon = Math.max(boundsMaxLon, bounds[1]);
		}
		mBoundsCalculated = true;
	}
}
