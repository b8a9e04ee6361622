package pepper.android.map;

import android.graphics.drawable.Drawable;

/**
 * Marker of a {@link ClusterItem}; it is told how many items the cluster groups, to draw the count.
 */
public abstract class ClusterItemMarker extends Drawable {

	public abstract void setClusterSize(int clusterSize);
}
