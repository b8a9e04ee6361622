/*
 * Groups added items into clusters and shows the clusters, not the raw items, through the item
 * overlay. A new item joins the newest existing cluster whose point lies inside a square window
 * around that item. The window's size is the grid size in pixels times the current microdegrees
 * per pixel of the map view. Otherwise the item starts a new cluster, and the overlay is populated
 * again. Subclasses supply cluster markers through getClusterMarker, which returns null here.
 */
package pepper.android.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class ClusterItemizedOverlay<T extends OverlayItem> extends ItemizedOverlay<OverlayItem> {
	protected Context mContext;
	protected final MapView mMapView;
	/**
	 * Holds every added item, whether or not it joined a cluster.
	 */
	protected List<OverlayItem> mItemList = new ArrayList<OverlayItem>();
	protected List<ClusterItem> mClusterList = new ArrayList<ClusterItem>();
	/**
	 * Set once any item joins an existing cluster; nothing shown resets it.
	 */
	protected boolean mHasClusters;
	// Clustering Information
	private final int mGridSizePx;			// Size of the grid (square?) in pixels in which to cluster points
	protected float mScreenDensityFactor = 1.0f;

	private boolean mClusteringEnabled = true;	// Is clustering enabled

	public ClusterItemizedOverlay(Context ctx, Drawable defaultMarker, MapView mv, float screenDensitiyFactor) {
		super(boundCenterBottom(defaultMarker));
		this.mContext = ctx;
		this.mMapView = mv;
		this.mScreenDensityFactor = screenDensitiyFactor;
		// Default cluster size of 40px
		this.mGridSizePx = (int) (40*mScreenDensityFactor + 0.5f);
		// populate() reads size() and createItem(), so the overlay starts with no items.
		populate();
	}

	public ClusterItemizedOverlay(Context ctx, Drawable defaultMarker, MapView mv, float screenDensitiyFactor, int gridSize) {
		super(boundCenterBottom(defaultMarker));
		this.mContext = ctx;
		this.mScreenDensityFactor = screenDensitiyFactor;
		this.mMapView = mv;
		// This constructor halves the scaled size. Example: a size of 60 at density 1.5 gives
		// 90.5, then 90, then 45 px.
		this.mGridSizePx = ((int) (gridSize*mScreenDensityFactor + 0.5f))/2;
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		// The index runs over clusters, so the item overlay draws one marker per cluster.
		return mClusterList.get(i);
	}

	@Override
	public int size() {
		return mClusterList.size();
	}

	public void addItem(OverlayItem item) { 
		mItemList.add(item);
		// When clustering is off, every item gets its own cluster.
		if (this.mClusteringEnabled) {
			// Cluster Check Here
			int length = mClusterList.size();
			GeoPoint itemPoint = item.getPoint();
			int itemLat = itemPoint.getLatitudeE6();
			int itemLon = itemPoint.getLongitudeE6();
			ClusterItem cluster;
			GeoPoint clusterCenter;
			int clusterLat;
			int clusterLon;

			int degRatio;

			// Check if we're in Portrait Mode
			if(this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Microdegrees per pixel by integer division. E.g. a span of 2,000,000 over 480 px
				// gives 4,166, and times 60 px a window of ±249,960. A zero height throws
				// ArithmeticException.
				degRatio = mMapView.getLatitudeSpan()/mMapView.getHeight();
			}
			else {
				// In landscape mode the width and the longitude span are used instead; a zero
				// width throws the same way.
				degRatio = mMapView.getLongitudeSpan()/mMapView.getWidth();
			}
			// Number of degree per pixel, multiplied by the number of pixels desired
			int gridSizeDeg = degRatio*mGridSizePx;

			// Searches from newest to oldest, so an item that fits several clusters joins the one
			// created last.
			for(int i=(length-1); i>=0; i--) {
				cluster = this.mClusterList.get(i);
				clusterCenter = cluster.getPoint();
				if (clusterCenter != null) {
					clusterLat = clusterCenter.getLatitudeE6();
					clusterLon = clusterCenter.getLongitudeE6();

					// The bounds are inclusive, and the window is measured from the cluster's
					// fixed point, not from its members' centroid.
					if (itemLat >= (clusterLat-gridSizeDeg) && itemLat <= (clusterLat+gridSizeDeg)
							&& itemLon >= (clusterLon-gridSizeDeg) && itemLon <= (clusterLon+gridSizeDeg)) {
						cluster.addItem(item);
						this.mHasClusters = true;
						// Returning here skips createCluster, so populate() runs only when the
						// cluster count grows.
						return;
					}
				}
			}
		}
		createCluster(item);
	}

	private void createCluster(OverlayItem i) {
		// Each cluster gets its own marker; the cast requires getClusterMarker to return a
		// ClusterItemMarker.
		ClusterItem newCluster = new ClusterItem(i.getPoint(), (ClusterItemMarker)boundCenterBottom(getClusterMarker()));
		newCluster.addItem(i);
		this.mClusterList.add(newCluster);
		// Clears the focused index before populate() rebuilds the item list.
		setLastFocusedIndex(-1);
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}

	public void clusteringEnabled(boolean enabled) {
		this.mClusteringEnabled = enabled;
	}

	public boolean hasClusters() {
		return this.mHasClusters;
	}

	/**
	 * Hook for subclasses, which should return a new marker on each call, because each cluster
	 * keeps and updates its own.
	 */
	protected ClusterItemMarker getClusterMarker() {
		return null;
	}

	/**
	 * Only single-item clusters whose item is a ClusterOverlayItem get prepareItem(); members of
	 * larger clusters are skipped.
	 */
	public void prepareItems() {
		for(ClusterItem oI : mClusterList) {
			List<OverlayItem> oItems = oI.getItems();
			if (oItems.size() == 1 && oItems.get(0) instanceof ClusterOverlayItem) {
				((ClusterOverlayItem)oItems.get(0)).prepareItem();
			}
		}
	}
}
