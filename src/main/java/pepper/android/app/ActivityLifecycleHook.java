package pepper.android.app;

import android.os.Bundle;

/**
 * Called by pepper's activities from their own lifecycle methods.
 */
public interface ActivityLifecycleHook {

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
