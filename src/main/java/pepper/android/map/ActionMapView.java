/*
 * Tells listeners when the map has stopped moving or zooming, passing them the region now on
 * screen. Each draw compares the map center and zoom level with those of the previous draw. A
 * change stamps the draw time and, if no check is already pending, posts a message to the handler.
 * The handler keeps reposting that message until 50 ms pass with no change, then notifies every
 * listener and clears the pending flag. The handler is created during construction, so it runs on
 * the looper of the thread that built the view.
 */
package pepper.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.HashSet;
import java.util.Set;

public class ActionMapView extends MapView {

	/* EVENTS */
	
	private OnDrawEventHandler mDrawEventHandler = new OnDrawEventHandler();
	/**
	 * A set, so adding the same listener twice registers it once, and the order in which listeners
	 * are called is unspecified.
	 */
	private Set<ContentChangeEndListener> mContentChangeEndListeners = new HashSet<ContentChangeEndListener>();

	// Private Variables
	private GeoPoint mDrawTracker_Center = null;
	/**
	 * Zero counts as "no draw yet", so the first draw is always treated as a change.
	 */
	private int mDrawTracker_ZoomLevel = 0;
	/**
	 * Time of the most recent draw that saw a change; the handler measures the quiet period from
	 * here.
	 */
	private long mDrawTracker_DrawTime;
	/**
	 * True while a check message is in flight, so only one polling loop runs at a time.
	 */
	private boolean mDrawTracker_Redrawing = false;
	private static final int kWhat_DRAWN = 2;

	public ActionMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// *************************** CONTENT CHANGE END LISTENER *********************************
	public interface ContentChangeEndListener {
		public void onContentChangeEnd(MapRegion newRegion);
	}

	public void addContentChangeEndListener(ContentChangeEndListener l) {
		mContentChangeEndListeners.add(l);
	}

	public void removeContentChangeEndListener(ContentChangeEndListener l) {
		mContentChangeEndListeners.remove(l);
	}

	public MapRegion getCurrentMapRegion() {
		return new MapRegion(getMapCenter(),
				getLatitudeSpan(),
				getLongitudeSpan());
	}

	/**
	 * Builds a fresh region for each listener.
	 */
	private void dispatchOnContentChangeEnd() {
		if (mContentChangeEndListeners != null) {
			for (ContentChangeEndListener l : mContentChangeEndListeners) {
				l.onContentChangeEnd(getCurrentMapRegion());
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		GeoPoint newCenter = this.getMapCenter();
		int newZoomLevel = this.getZoomLevel();

		// True on the first draw, or when the center or zoom differs from the previous draw; a
		// redraw with the same view does not reset the timer.
		if(!(mDrawTracker_Center != null
				&& mDrawTracker_ZoomLevel != 0
				&& mDrawTracker_Center.equals(newCenter)
				&& mDrawTracker_ZoomLevel == newZoomLevel)){ 
			// Something Changed
			if (!mDrawTracker_Redrawing) {
				mDrawEventHandler.sendEmptyMessage(kWhat_DRAWN);
				mDrawTracker_Redrawing = true;
			}
			// Every changed draw pushes the deadline back, even while a check is already pending.
			mDrawTracker_DrawTime = System.currentTimeMillis();
		}

		mDrawTracker_Center = newCenter;
		mDrawTracker_ZoomLevel = newZoomLevel;
	}

	private class OnDrawEventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case kWhat_DRAWN:
				// Drops any duplicate copies of the message before checking the time.
				mDrawEventHandler.removeMessages(kWhat_DRAWN);
				long curTime = System.currentTimeMillis();
				// Example: if the last change was at t=1000, a check at 1030 reposts and a check
				// at 1051 notifies the listeners.
				if (curTime - mDrawTracker_DrawTime > 50) { // No Draw Event in 50 ms
					dispatchOnContentChangeEnd();
					mDrawTracker_Redrawing = false;
				}
				else {
					// Reposts with no delay, so the check runs again on each pass of the message
					// queue until the map has been still for 50 ms.
					sendEmptyMessage(kWhat_DRAWN);
				}
				break;
			}
		}
	}

}
