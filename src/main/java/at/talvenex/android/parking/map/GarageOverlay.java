/*
 * Shows garages as clustered map markers and reports taps to registered listeners. A tap is not
 * handled in place: onTap puts the tapped cluster into a Message and posts it to
 * GarageOverlayHandler. The handler later calls back into the overlay, which notifies every
 * non-null listener with the single garage when the cluster has one item and with the whole
 * cluster otherwise. onTouchEvent and onTap share the mWasPinch flag so that a two-finger gesture
 * does not count as a tap.
 */
package at.talvenex.android.parking.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import at.talvenex.android.drawable.TalvenexClusterItemMarker;
import at.talvenex.android.parking.model.Garage;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import com.google.android.maps.MapView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import pepper.android.map.ClusterItem;
import pepper.android.map.ClusterItemMarker;
import pepper.android.map.ClusterItemizedOverlay;
import pepper.android.map.ClusterOverlayItem;

public class GarageOverlay extends ClusterItemizedOverlay<ClusterOverlayItem> {

    public interface OnGarageItemTappedListener {

        public void onSingleGarageItemTapped(Garage item);

        public void onGarageClusterTapped(ClusterItem item);
    }

    private static final int TAP = 1;

    /**
     * A HashSet, so adding the same listener twice registers it only once, and the order in which
     * listeners are notified is unspecified.
     */
    private Set<OnGarageItemTappedListener> mRegisteredListeners;

    private GarageOverlayHandler mHandler;
    /**
     * Set by onTouchEvent during a two-finger move and cleared on the next ACTION_DOWN; while it
     * is true, onTap ignores taps.
     */
    private boolean mWasPinch;

    public GarageOverlay(Context ctx, MapView mapview, float screenDensity, Drawable defaultMarker, int gridSize) {
        super(ctx, ClusterItemizedOverlay.boundCenterBottom(defaultMarker), mapview, screenDensity, gridSize);

        mRegisteredListeners = new HashSet<OnGarageItemTappedListener>();
        mHandler = new GarageOverlayHandler(this);

        populate();
    }

    public void clear() {
        mClusterList.clear();
        mItemList.clear();

        // Focus index -1 means no item is focused, so no stale index points into the emptied
        // lists.
        setLastFocusedIndex(-1);

        // populate() makes the overlay re-read its now empty lists, as the constructor also does
        // after setup.
        populate();
    }

    public void addOnItemTappedListener(OnGarageItemTappedListener l) {
        mRegisteredListeners.add(l);
    }

    public void removeOnItemTappedListener(OnGarageItemTappedListener l) {
        mRegisteredListeners.remove(l);
    }

    private void dispatchOnSingleGarageItemTapped(GarageOverlayItem gOI) {
        for (OnGarageItemTappedListener l : mRegisteredListeners) {
            if (l != null) {
                l.onSingleGarageItemTapped(gOI.getGarage());
            }
        }
    }

    private void dispatchOnGarageClusterTapped(ClusterItem cL) {
        for (OnGarageItemTappedListener l : mRegisteredListeners) {
            if (l != null) {
                l.onGarageClusterTapped(cL);
            }
        }
    }

    @Override
    protected boolean onTap(int index) {

        // Returning false leaves the tap unconsumed, so other overlays or the map can still handle
        // it.
        if (mWasPinch) {
            return false;
        }

        Message msg = Message.obtain();
        msg.obj = mClusterList.get(index);
        msg.what = TAP;
        msg.setTarget(mHandler);
        // Listeners run later on the handler's looper, after onTap has already returned true.
        msg.sendToTarget();

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        int fingers = event.getPointerCount();

        //Reset pinch notifier.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mWasPinch = false;
        }

        //If pointer count is 2 we are most likely doing a pinch move (this might fail later)
        if (event.getAction() == MotionEvent.ACTION_MOVE && fingers == 2) {
            mWasPinch = true;
        }

        return super.onTouchEvent(event, mapView);
    }

    @Override
    protected ClusterItemMarker getClusterMarker() {
        TalvenexClusterItemMarker m = new TalvenexClusterItemMarker(mContext);

        Drawable pin = mContext.getResources().getDrawable(R.drawable.parken__cluster_icon);
        // boundCenterBottom sets the drawable's bounds in place so the pin's bottom centre sits on
        // the map point, which is why its return value can be ignored.
        ClusterItemizedOverlay.boundCenterBottom(pin);

        m.setPin(pin);

        return m;
    }

    private static class GarageOverlayHandler extends Handler {
        /**
         * A weak reference lets the overlay be collected while a tap message is still queued; in
         * that case handleMessage drops the message.
         */
        private final WeakReference<GarageOverlay> mParent;

        public GarageOverlayHandler(GarageOverlay parent) {
            mParent = new WeakReference<GarageOverlay>(parent);
        }

        @Override
        public void handleMessage(Message m) {
            Log.d(this, "handleMessage(" + m.toString() + ")");

            GarageOverlay parent = mParent.get();

            if (parent != null) {
                // A one-item cluster counts as a single garage, and that item must be a
                // GarageOverlayItem for the cast. For example, size 1 goes to
                // onSingleGarageItemTapped and size 3 goes to onGarageClusterTapped.
                if (((ClusterItem) m.obj).getItems().size() == 1) {
                    parent.dispatchOnSingleGarageItemTapped((GarageOverlayItem) ((ClusterItem) m.obj).getItems()
                            .get(0));
                } else {
                    parent.dispatchOnGarageClusterTapped(((ClusterItem) m.obj));
                }
            }
        }
    }
}
