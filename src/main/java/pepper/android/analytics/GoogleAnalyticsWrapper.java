package pepper.android.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import at.talvenex.android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides the ability to 'keep the session alive': a call to keepSessionAlive() 
 *  will create a new session if none exists.
 *  The session is stopped once every registered object has called giveSessionLeaveToStop(..).
 */
public class GoogleAnalyticsWrapper {
	/**
	 * One process-wide instance, created lazily; the lock keeps concurrent first calls from
	 * creating two.
	 */
	private static GoogleAnalyticsWrapper INSTANCE = null;
	public static synchronized GoogleAnalyticsWrapper instance() {
		if (null == INSTANCE) INSTANCE = new GoogleAnalyticsWrapper();
		return INSTANCE;
	}
	private Context mContext = null;
	private String mApiKey = null;
	private boolean mUseDispatchIntervalSecs = false;
	private int mDispatchIntervalSecs = 0;
	/**
	 * The session stays open while this set is non-empty. Being a set, registering the same object
	 * twice counts once, and one release removes it.
	 */
	private Set<Object> mActiveActivities = new HashSet<Object>(3); 
	private KeepAliveTimeoutHandler mKeepAliveTimeoutHandler = new KeepAliveTimeoutHandler();
	/**
	 * Throws if either overload was already called. Only the application context is kept, so the
	 * Activity passed in is not retained.
	 */
	public void onApplicationStart(Context context, String apiKey) {
		if (null != mContext) throw new IllegalStateException("onApplicationStart(..) may only be called once from Application.onCreate()"); 
		mContext = context.getApplicationContext();
		mApiKey = apiKey;
	}
	/**
	 * Same as the two-argument overload, but later sessions are started with this dispatch
	 * interval.
	 */
	public void onApplicationStart(Context context, String apiKey, int dispatchIntervalSecs) {
		if (null != mContext) throw new IllegalStateException("onApplicationStart(..) may only be called once from Application.onCreate()"); 
		mContext = context.getApplicationContext();
		mApiKey = apiKey;
		mUseDispatchIntervalSecs = true;
		mDispatchIntervalSecs = dispatchIntervalSecs;
	}
	private void startNewSession() {
		Log.d(this, "GoogleAnalytics: startNewSession()");
		if (mUseDispatchIntervalSecs) {
			GoogleAnalyticsTracker.getInstance().startNewSession(mApiKey, mDispatchIntervalSecs, mContext);
		} else {
			GoogleAnalyticsTracker.getInstance().startNewSession(mApiKey, mContext);
		}
	}
	private void stopSession() {
		Log.d(this, "GoogleAnalytics: stopSession()");
		GoogleAnalyticsTracker.getInstance().stopSession();
	}
	/**
	 * The emptiness check runs before the add, so only the first keeper starts a session; later
	 * keepers join it.
	 */
	public void keepSessionAlive(Object activeActivity) {
		if (mActiveActivities.isEmpty()) startNewSession();
		mActiveActivities.add(activeActivity);
	}
	/**
	 * The wrapper is a single entry, so overlapping calls do not add up: the first timer to fire
	 * releases it.
	 */
	public void keepSessionAliveForSomeSeconds(int seconds) {
		// activates the session and schedules the removal of this wrapper from the active activities registry
		keepSessionAlive(this);
		mKeepAliveTimeoutHandler.scheduleStopSession(this,seconds);
	}
	/**
	 * If the set was already empty, or the object was never registered, stopSession() is still
	 * called whenever the set ends up empty.
	 */
	public void giveSessionLeaveToStop(Object inactiveActivity) {
		mActiveActivities.remove(inactiveActivity);
		if (mActiveActivities.isEmpty()) stopSession();
	}
	public void trackEvent(String category, String action, String label, int value) {
	    GoogleAnalyticsTracker.getInstance().trackEvent(category, action, label, value);
	}
	public void trackPage(String page) {
	    GoogleAnalyticsTracker.getInstance().trackPageView(page);
	}
	/**
	 * this is ok for not so frequently scheduled stop session / keep alive handoff mechanism
	 * otherwise we need proper synchronization with everything called above 
	 */
	static class KeepAliveTimeoutHandler extends Handler {
		public KeepAliveTimeoutHandler() {
			// Timeouts run on the main thread, the same thread as the activity lifecycle
			// callbacks, which is why the registry has no locking.
			super(Looper.getMainLooper());
		}
		public void scheduleStopSession(final GoogleAnalyticsWrapper caller, int seconds) {
			postDelayed(new Runnable() {
				public void run() {
					caller.giveSessionLeaveToStop(caller);
				}
			}, seconds * 1000);
		}
	}
}
