/*
 * Maps activity base that tracks its lifecycle phase and passes every callback on to a set of
 * hooks. Construction registers a hook that flushes runnables deferred by executeWhenResumed at
 * each onResume. onCreate, onStart and onResume call super, update the state, then call hooks.
 * onPause, onStop and onDestroy call hooks before super, so hooks see the state of the previous
 * phase.
 */
package pepper.android.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pepper.google.analytics.GoogleAnalyticsWrapper;

public abstract class MapActivity extends com.google.android.maps.MapActivity implements ActivityStateTrackable {
	
	private GoogleAnalyticsWrapper mGAWrapper;
	private ActivityState mState = ActivityState.INITIALIZER;
	/**
	 * No ordering among hooks is guaranteed, and adding an identical hook again has no effect.
	 */
	private Set<ActivityLifecycleHook> mLifecycleHooks = new HashSet<ActivityLifecycleHook>();
	private List<Runnable> mExecuteWhenResumedQueue = new ArrayList<Runnable>();
	/**
	 * Executes deferred runnables in insertion order and then clears the list. RESUMED is set
	 * before this hook runs, so nested executeWhenResumed calls run immediately instead of
	 * extending the list being iterated.
	 */
	private ActivityLifecycleHook mExecuteWhenResumedHook = new NoopActivityLifecycleHook() {
		@Override
		public void onResume() {
			for (Runnable rn : mExecuteWhenResumedQueue) rn.run();
			mExecuteWhenResumedQueue.clear();
		}
	};
	
	public MapActivity() {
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
	 * The hook object itself keys the analytics session. Only later callbacks reach the hook, so
	 * call this before onStart; each call adds one more hook.
	 */
	protected void activateGAKeepAlive() {
		mGAWrapper = GoogleAnalyticsWrapper.instance();
		addActivityLifecycleHook(new NoopActivityLifecycleHook() {
			@Override
			public void onStart() {
				MapActivity.this.mGAWrapper.keepSessionAlive(this);
			}
			@Override
			public void onStop() {
				MapActivity.this.mGAWrapper.giveSessionLeaveToStop(this);
			}
		});
	}

	/**
	 * runs the runnable right away if the activity is resumed,
	 * otherwise queues it until the next onResume().
	 */
	protected void executeWhenResumed(Runnable runnable) {
		// Example: a call from onStart sees STARTED and queues the runnable for the following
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
			// Null hooks can enter through addActivityLifecycleHook, so each loop skips them.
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
