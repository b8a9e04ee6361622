package at.talvenex.android.traffic.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the start and stop pins of a route. Each item's marker is anchored with its bottom centre
 * on the item's point.
 */
public class RouteItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public RouteItemizedOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		Drawable marker = overlay.getMarker(0);
		if (marker != null) {
			boundCenterBottom(marker);
		}
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
