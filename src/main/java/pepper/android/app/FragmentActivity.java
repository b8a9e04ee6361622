/*
 * Support-library activity base that records its lifecycle phase and relays each callback to
 * registered hooks. The constructor installs a hook that runs work deferred by executeWhenResumed
 * on every onResume. Creation-side callbacks call super, set the state, then notify hooks.
 * Teardown-side callbacks notify hooks first, so hooks observe the prior state, then call super
 * and update the state.
 */
package pepper.android.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pepper.google.analytics.GoogleAnalyticsWrapper;

public abstract class FragmentActivity extends android.support.v4.app.FragmentActivity implements ActivityStateTrackable {
	
	private GoogleAnalyticsWrapper mGAWrapper;
	private ActivityState mState = ActivityState.INITIALIZER;
	/**
	 * Set semantics: no guaranteed hook order, and a repeated hook object is stored once.
	 */
	private Set<ActivityLifecycleHook> mLifecycleHooks = new HashSet<ActivityLifecycleHook>();
	private List<Runnable> mExecuteWhenResumedQueue = new ArrayList<Runnable>();
	/**
	 * Runs deferred runnables in queue order, then clears them. The state is already RESUMED when
	 * this runs, so a runnable that defers more work executes it directly rather than appending
	 * during the loop.
	 */
	private ActivityLifecycleHook mExecuteWhenResumedHook = new NoopActivityLifecycleHook() {
		@Override
		public void onResume() {
			for (Runnable rn : mExecuteWhenResumedQueue) rn.run();
			mExecuteWhenResumedQueue.clear();
		}
	};
	
	public FragmentActivity() {
		super();
		addActivityLifecycleHook(mExecuteWhenResumedHook);
		// INITIALIZER is only visible during field setup and super(); from here on the state is at
		// least CONSTRUCTED.
		mState = ActivityState.CONSTRUCTED;
	}
	
	public ActivityState getState() {
		return mState;
	}

	protected void addActivityLifecycleHook(ActivityLifecycleHook hook) {
		mLifecycleHooks.add(hook);
	}
	
	/**
	 * The hook object itself is the key passed to the wrapper. It sees only callbacks after
	 * registration, so activate before onStart; repeated calls register separate hooks.
	 */
	protected void activateGAKeepAlive() {
		mGAWrapper = GoogleAnalyticsWrapper.instance();
		addActivityLifecycleHook(new NoopActivityLifecycleHook() {
			@Override
			public void onStart() {
				FragmentActivity.this.mGAWrapper.keepSessionAlive(this);
			}
			@Override
			public void onStop() {
				FragmentActivity.this.mGAWrapper.giveSessionLeaveToStop(this);
			}
		});
	}

	/**
	 * runs the runnable right away if the activity is resumed,
	 * otherwise queues it until the next onResume().
	 */
	protected void executeWhenResumed(Runnable runnable) {
		// Called before the first onResume or after onPause, the runnable is queued rather than
		// run.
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
		// The state is left unchanged here and remains STOPPED until onStart.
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
