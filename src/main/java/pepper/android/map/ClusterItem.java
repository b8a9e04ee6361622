/*
 * An overlay item that stands for a group of items shown at one fixed point. It keeps the bounding
 * box of its members in microdegrees. A cluster with one member shows that member's marker; larger
 * clusters show their own marker, which is given the new member count on each add.
 */
package pepper.android.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class ClusterItem extends OverlayItem {
	// Internal items
	private GeoPoint mClusterPoint; // Point at which the item is to be displayed on the map
	private ClusterItemMarker mMyMarker;

	// Other items
	private List<OverlayItem> mItemList; // List of overlay items that make up the items in this cluster
	/**
	 * The bounds start inverted at the extreme values, so the first added item sets all four.
	 */
	private int mMinLat = 90000000;
	private int mMaxLat = -90000000;
	private int mMinLon = 180000000;
	private int mMaxLon = -180000000;

	public ClusterItem(GeoPoint geoPoint, ClusterItemMarker marker,
			String title, String snippet) {
		super(geoPoint, title, snippet);

		this.mClusterPoint = geoPoint;
		this.mMyMarker = marker;
		this.mItemList = new ArrayList<OverlayItem>();
	}

	public ClusterItem(GeoPoint geoPoint, ClusterItemMarker marker) {
		this(geoPoint, marker, "", "");
	}

	public Drawable getMarker(int stateBitset) {
		if ( this.mItemList.size() == 1) {
			return this.mItemList.get(0).getMarker(stateBitset);
		}
		else {
			return this.mMyMarker;
		}
	}

	public void addItem(OverlayItem oI) {
		this.mItemList.add(oI);
		// Requires a non-null marker, because its count is updated on every add.
		this.mMyMarker.setClusterSize(this.mItemList.size());
		int pLat = oI.getPoint().getLatitudeE6();
		int pLon = oI.getPoint().getLongitudeE6();

		if (pLat > this.mMaxLat) { this.mMaxLat = pLat; }
		if (pLat < this.mMinLat) { this.mMinLat = pLat; }
		if (pLon > this.mMaxLon) { this.mMaxLon = pLon; }
		if (pLon < this.mMinLon) { this.mMinLon = pLon; }
	}

	public GeoPoint getPoint() {
		return this.mClusterPoint;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller alter the cluster.
	 */
	public List<OverlayItem> getItems() {
		return this.mItemList;
	}

	/**
	 * Upper-left is (max lat, min lon) and lower-right is (min lat, max lon). Example: members at
	 * (10, 20) and (30, 5) give ul (30, 5) and lr (10, 20).
	 */
	public MapRegion getBoundingMapRegion() {
		return new MapRegion(new GeoPoint(mMaxLat, mMinLon),
				new GeoPoint(mMinLat, mMaxLon));
	}
}
