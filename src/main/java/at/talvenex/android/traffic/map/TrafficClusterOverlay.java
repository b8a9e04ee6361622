/*
 * Clustered itemized overlay that turns taps into listener callbacks. onTap wraps the tapped
 * ClusterItem in a Message for a Handler. The handler sends a one-item cluster to
 * onSingleTrafficItemTapped with that item's model, and any other cluster to
 * onClusterTrafficItemTapped. Each cluster marker comes from getClusterMarker as a
 * TrafficClusterItemMarker.
 */
package at.talvenex.android.traffic.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import at.talvenex.android.traffic.drawable.TrafficClusterItemMarker;
import at.talvenex.android.traffic.model.TrafficModel;
import at.talvenex.android.util.Log;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import pepper.android.map.ClusterItem;
import pepper.android.map.ClusterItemMarker;
import pepper.android.map.ClusterItemizedOverlay;

public class TrafficClusterOverlay<T extends TrafficOverlayItem> extends
		ClusterItemizedOverlay<TrafficOverlayItem> {

	private static final int TAP = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the overlay, so
	 * listener callbacks run there on a later loop pass, not inside onTap.
	 */
	private TrafficOverlayHandler mHandler = new TrafficOverlayHandler();

	private OnItemTappedListener mRegisteredListener;

	public TrafficClusterOverlay(Drawable defaultMarker, MapView mv,
			float displayDensity, Context ctx, int clusterSize) {
		super(ctx, defaultMarker, mv, displayDensity, clusterSize);
	}

	public void setOnItemTappedListener(OnItemTappedListener l) {
		mRegisteredListener = l;
	}

	/**
	 * Only dispatch events to listener if it registered itself via
	 * setOnItemTappedListener
	 * 
	 * @param tOI
	 */
	private void dispatchOnSingleTrafficItemTapped(OverlayItem tOI) {
		// With no listener registered, taps are still consumed, because onTap returns true
		// regardless.
		if (mRegisteredListener != null) {
			// Only these two item types carry a model; a tapped item of any other type produces no
			// callback.
			if(tOI instanceof TrafficOverlayItem) {
				mRegisteredListener.onSingleTrafficItemTapped(((TrafficOverlayItem)tOI).getTrafficInformation());
			}else if(tOI instanceof TrafficWebcamOverlayItem) {
				mRegisteredListener.onSingleTrafficItemTapped(((TrafficWebcamOverlayItem)tOI).getWebcam());
			}
		}
	}

	/**
	 * Only dispatch events to listener if it registered itself via
	 * setOnItemTappedListener
	 * 
	 * @param cI
	 */
	private void dispatchOnClusterTrafficItemTapped(ClusterItem cI) {
		if (mRegisteredListener != null) {
			mRegisteredListener.onClusterTrafficItemTapped(cI);
		}
	}

	protected boolean onTap(int index) {
		Message msg = Message.obtain();
		// The index picks the tapped cluster out of mClusterList, and the ClusterItem itself
		// travels in msg.obj.
		msg.obj = mClusterList.get(index);
		msg.what = TAP;
		msg.setTarget(mHandler);
		msg.sendToTarget();
		// Returning true tells the map that the tap was handled.
		return true;
	}

	private class TrafficOverlayHandler extends Handler {

		@Override
		public void handleMessage(Message m) {
			Log.d(this, "handleMessage(" + m.toString() + ")");
			// Exactly one item counts as a single tap; a cluster with zero or several items takes
			// the cluster branch.
			if (((ClusterItem) m.obj).getItems().size() == 1) {
				dispatchOnSingleTrafficItemTapped(((ClusterItem) m.obj).getItems().get(0));
			} else {
				dispatchOnClusterTrafficItemTapped(((ClusterItem) m.obj));
			}
		}
	}

	public interface OnItemTappedListener {
		public void onSingleTrafficItemTapped(TrafficModel model);
		public void onClusterTrafficItemTapped(ClusterItem clusterItem);
	}

	@Override
	protected ClusterItemMarker getClusterMarker() {
		// A new marker is built on each call, so no two clusters share one count.
		return new TrafficClusterItemMarker(mContext);
	}

}
