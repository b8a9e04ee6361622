package at.talvenex.android.startscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import at.talvenex.android.dashboard.DashboardActivity;
import at.talvenex.android.vw.R;

/**
 * This Activity displays the startscreen for a short time and then proceeds to the dashboard.
 */
public class StartScreenActivity extends Activity {

	private static final long SHOW_IMAGE_TIME = 1000; // ms
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.startscreen);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// assures the startscreen is shown at least for SHOW_IMAGE_TIME	
		mHandler.postDelayed(mProceeder, SHOW_IMAGE_TIME);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Removing the pending callback keeps the dashboard from starting after the screen was
		// left. onResume posts it again, so the full delay restarts on return.
		mHandler.removeCallbacks(mProceeder);
	}
	
	private Runnable mProceeder = new Runnable() {
		@Override
		public void run() {
			proceed();
		}
	};
	
	private void proceed() {
		
		// start next activity
		Intent i = new Intent(this, DashboardActivity.class);
		startActivity(i);
		// Finishing takes the start screen off the back stack, so Back from the dashboard does not
		// show it again.
		finish();
	}
}
