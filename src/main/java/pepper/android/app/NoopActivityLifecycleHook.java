package pepper.android.app;

import android.os.Bundle;

/**
 * A hook that does nothing; subclasses override only the callbacks they need.
 */
public class NoopActivityLifecycleHook implements ActivityLifecycleHook {

	@Override
	public void onCreate(Bundle savedInstanceState) {}

	@Override
	public void onStart() {}

	@Override
	public void onRestart() {}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}

	@Override
	public void onDestroy() {}
}
