package pepper.google.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import at.talvenex.android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper for Google Analytics.
 * Use {@link GoogleAnalyticsWrapper#onApplicationStart(android.content.Context, String, int)} to initialize tracker,
 * call {@link GoogleAnalyticsWrapper#keepSessionAlive(Object)} in every Activity's {@link android.app.Activity#onResume()} and
 * {@link GoogleAnalyticsWrapper#giveSessionLeaveToStop(Object)} in every Activity's {@link android.app.Activity#onStop()}.
 */
public class GoogleAnalyticsWrapper {
    /**
     * Created lazily by instance(); the synchronized accessor makes concurrent first calls share
     * one object.
     */
    private static GoogleAnalyticsWrapper INSTANCE = null;
    private Context mContext=null;
    private String mApiKey=null;
    private boolean mUseDispatchIntervalSecs=false;
    private int mDispatchIntervalSecs=0;
    /**
     * Objects currently holding the session open. The session starts when this set goes from empty
     * to non-empty and stops when it empties again. Adding the same object twice counts once.
     */
    private Set<Object> mActiveActivities=new HashSet<Object>(3);
    private KeepAliveTimeoutHandler mKeepAliveTimeoutHandler = new KeepAliveTimeoutHandler();
    
    public static synchronized GoogleAnalyticsWrapper instance() {
        if (INSTANCE == null) INSTANCE = new GoogleAnalyticsWrapper();
        return INSTANCE;
    }
    
    /**
     * Initializes Google Analytics tracker. Call from your {@link android.app.Application}'s {@link android.app.Application#onCreate()} method.
     * @param ctx
     * @param apiKey
     */
    public void onApplicationStart(Context ctx, String apiKey) {
        // Both overloads reject a second call because mContext is already set. The application
        // context is kept so that no Activity is retained.
        if (mContext!=null) throw new IllegalStateException("onApplicationStart(..) may only be called once from Application.onCreate()");
        mContext=ctx.getApplicationContext();
        mApiKey=apiKey;
    }
    
    /**
     * Initializes Google Analytics tracker. Call from your {@link android.app.Application}'s {@link android.app.Application#onCreate()} method.
     * Same as {@link GoogleAnalyticsWrapper#onApplicationStart(Context, String)} but additionally sets dispatch interval according to {@link GoogleAnalyticsTracker#startNewSession(String, int, Context)}.
     * @param ctx
     * @param apiKey
     * @param dispatchIntervalSecs
     */
    public void onApplicationStart(Context ctx, String apiKey, int dispatchIntervalSecs) {
        if (mContext!=null) throw new IllegalStateException("onApplicationStart(..) may only be called once from Application.onCreate()");
        mContext=ctx.getApplicationContext();
        mApiKey=apiKey;
        // When this flag stays false, startNewSession() uses the tracker overload without a
        // dispatch interval.
        mUseDispatchIntervalSecs=true;
        mDispatchIntervalSecs=dispatchIntervalSecs;
    }
    
    /**
     * Starts a new tracker session, using the dispatch interval if one was given.
     */
    private void startNewSession() {
        Log.d(this, "GoogleAnalytics: startNewSession()");
        if (mUseDispatchIntervalSecs) {
            GoogleAnalyticsTracker.getInstance().startNewSession(mApiKey, mDispatchIntervalSecs, mContext);
        } else {
            GoogleAnalyticsTracker.getInstance().startNewSession(mApiKey, mContext);
        }
    }
    
    /**
     * Stops the current tracker session.
     */
    private void stopSession() {
        Log.d(this, "GoogleAnalytics: stopSession()");
        GoogleAnalyticsTracker.getInstance().stopSession();
    }
    
    /**
     * Set this to lengthen the time a session is alive. To give the session leave to stop when it's no longer necessary.
     * @param activeActivity The activity to keep alive
     */
    public void keepSessionAlive(Object activeActivity) {
        // Only the first holder starts a session, so several resumed activities share one session.
        if (mActiveActivities.isEmpty()) {
            startNewSession();
        }
        mActiveActivities.add(activeActivity);
    }

    /**
     * Set this to lengthen the time a session is alive. To give the session leave to stop when the given number of seconds have passed.
     */
    public void keepSessionAliveForSomeSeconds(int timeoutInSeconds) {
        // The wrapper itself is the key, so repeated calls add a single entry. The first timeout
        // to fire removes it, even if a later call asked for a longer delay.
        keepSessionAlive(this); // keep alive only ourselves
        mKeepAliveTimeoutHandler.scheduleStopSession(this, timeoutInSeconds);
    }
    
    /**
     * Use this to after {@link GoogleAnalyticsWrapper#keepSessionAlive(Object)}. To give the session leave to stop when it's no longer necessary.
     */
    public void giveSessionLeaveToStop(Object inactiveActivity) {
        // Removing an object that was never added changes nothing. If the set is empty afterwards,
        // stopSession() is still called.
        mActiveActivities.remove(inactiveActivity);
        if (mActiveActivities.isEmpty()) {
            stopSession();
        }
    }
    
    /**
     * Tracks an event with the Google Analytics tracker.
     * @param pageGroup
     * @param pageName
     * @param eventAction
     * @param value
     */
    public void trackEvent(String pageGroup, String pageName, String eventAction, int value) {
        GoogleAnalyticsTracker.getInstance().trackEvent(pageGroup, pageName, eventAction, value);        
    }

    /**
     * Tracks a page view with the Google Analytics tracker.
     * @param pageUrl
     */
    public void trackPage(String pageUrl) {
        GoogleAnalyticsTracker.getInstance().trackPageView(pageUrl);
    }

    static class KeepAliveTimeoutHandler extends Handler {
        public KeepAliveTimeoutHandler() {
            // Bound to the main looper, so the delayed stop runs on the main thread like activity
            // callbacks, whichever thread created the wrapper.
            super(Looper.getMainLooper());
        }
        
        public void scheduleStopSession(final GoogleAnalyticsWrapper caller, int stopDelayInSeconds) {
            Runnable stopSession = new Runnable() {
                @Override
                public void run() {
                     caller.giveSessionLeaveToStop(caller);
                }
            };
            // The delay is in milliseconds, e.g. 30 seconds becomes 30000.
            postDelayed(stopSession, stopDelayInSeconds*1000);
        }
    }
}
