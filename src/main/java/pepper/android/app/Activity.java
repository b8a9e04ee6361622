/*
 * Base activity that records its lifecycle phase and forwards every lifecycle callback to
 * registered hooks. The constructor registers a hook that drains runnables queued by
 * executeWhenResumed on each onResume. onCreate, onStart and onResume call super, set the state,
 * then notify hooks. onPause, onStop and onDestroy notify hooks first, so hooks still see the old
 * state, then call super and set the state.
 */
package pepper.android.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pepper.google.analytics.GoogleAnalyticsWrapper;

public abstract class Activity extends android.app.Activity implements ActivityStateTrackable {
	
	private GoogleAnalyticsWrapper mGAWrapper;
	private ActivityState mState = ActivityState.INITIALIZER;
	/**
	 * Hooks run in no fixed order, and adding the same hook object twice keeps one copy.
	 */
	private Set<ActivityLifecycleHook> mLifecycleHooks = new HashSet<ActivityLifecycleHook>();
	private List<Runnable> mExecuteWhenResumedQueue = new ArrayList<Runnable>();
	/**
	 * Runs queued runnables in the order they were queued, then empties the queue. Because
	 * onResume sets RESUMED before notifying hooks, a runnable that calls executeWhenResumed runs
	 * at once instead of growing this list mid-loop.
	 */
	private ActivityLifecycleHook mExecuteWhenResumedHook = new NoopActivityLifecycleHook() {
		@Override
		public void onResume() {
			for (Runnable rn : mExecuteWhenResumedQueue) rn.run();
			mExecuteWhenResumedQueue.clear();
		}
	};
	
	public Activity() {
		super();
		addActivityLifecycleHook(mExecuteWhenResumedHook);
		mState = ActivityState.CONSTRUCTED;
	}
	
	public ActivityState getState() {
		return mState;
	}

	protected void addActivityLifecycleHook(ActivityLifecycleHook hook) {
		mLifecycleHooks.add(hook);
	}
	
	/**
	 * The analytics session is keyed by the hook object, not by the activity. The hook fires only
	 * on callbacks after it is added, so call this before onStart; each call adds another hook.
	 */
	protected void activateGAKeepAlive() {
		mGAWrapper = GoogleAnalyticsWrapper.instance();
		addActivityLifecycleHook(new NoopActivityLifecycleHook() {
			@Override
			public void onStart() {
				Activity.this.mGAWrapper.keepSessionAlive(this);
			}
			@Override
			public void onStop() {
				Activity.this.mGAWrapper.giveSessionLeaveToStop(this);
			}
		});
	}

	/**
	 * runs the runnable right away if the activity is resumed,
	 * otherwise queues it until the next onResume().
	 */
	protected void executeWhenResumed(Runnable runnable) {
		// Example: called from onCreate, the state is CREATED, so the runnable waits for the first
		// onResume.
		if (getState() == ActivityState.RESUMED) {
			runnable.run();
		} else {
			mExecuteWhenResumedQueue.add(runnable);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mState = ActivityState.CREATED;
		for (ActivityLifecycleHook hook: mLifecycleHooks) {
			if (hook != null) hook.onCreate(savedInstanceState);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mState = ActivityState.STARTED;
		for (ActivityLifecycleHook hook: mLifecycleHooks) {
			if (hook != null) hook.onStart();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		for (ActivityLifecycleHook hook: mLifecycleHooks) {
			if (hook != null) hook.onRestart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mState = ActivityState.RESUMED;
		for (ActivityLifecycleHook hook: mLifecycleHooks) {
			if (hook != null) hook.onResume();
		}
	}
	@Override
	protected void onPause() {
		// The state still reads RESUMED here, so executeWhenResumed called from a pause hook runs
		// immediately.
		for (ActivityLifecycleHook hook: mLifecycleHooks) {
			if (hook != null) hook.onPause();
		}
		super.onPause();
		mState = ActivityState.PAUSED;
	}
	
	@Override
	protected void onStop() {
		for (ActivityLifecycleHook hook: mLifecycleHooks) {
			if (hook != null) hook.onStop();
		}
		super.onStop();
		mState = ActivityState.STOPPED;
	}
	
	@Override
	protected void onDestroy() {
		for (ActivityLifecycleHook hook: mLifecycleHooks) {
			if (hook != null) hook.onDestroy();
		}
		super.onDestroy();
		mState = ActivityState.DESTROYED;
	}
}
