/*
 * An overlay item whose subclasses do extra setup in prepareItem(), which the cluster overlay
 * calls only when the item stands alone.
 */
package pepper.android.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public abstract class ClusterOverlayItem extends OverlayItem {
	public ClusterOverlayItem(GeoPoint geoPoint, String title, String snippet) {
		super(geoPoint, title, snippet);
	}

	public abstract void prepareItem();
}
