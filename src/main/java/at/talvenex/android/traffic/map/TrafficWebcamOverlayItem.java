/*
 * Cluster overlay item that holds a TrafficWebcamModel, which the tap handler passes on to the
 * listener. Its title and snippet are null.
 */
package at.talvenex.android.traffic.map;

import at.talvenex.android.traffic.model.TrafficWebcamModel;

import com.google.android.maps.GeoPoint;

import pepper.android.map.ClusterOverlayItem;

public class TrafficWebcamOverlayItem extends ClusterOverlayItem {

	private TrafficWebcamModel mWebcam;

	public TrafficWebcamOverlayItem(GeoPoint point, TrafficWebcamModel w) {
		super(point, null, null);

		this.mWebcam = w;
	}

	public TrafficWebcamModel getWebcam() {
		return mWebcam;
	}

	/**
	 * Webcam items need no preparation, so the body is empty.
	 */
	@Override
	public void prepareItem() {
	}

}
