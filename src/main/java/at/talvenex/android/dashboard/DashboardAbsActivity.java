/*
 * Base screen that shows a grid of dashboard tiles from an adapter the subclass supplies. It also
 * has an optional header area and a settings menu entry. onCreate sets the layout, asks the
 * subclass for its adapter and binds it to the grid. The menu and header helpers rely on that
 * layout and on mDashboardAdapter, so they work only after this base onCreate has run.
 */
package at.talvenex.android.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import at.talvenex.android.container.R;
import at.talvenex.android.dashboard.view.DashboardAbsAdapter;
import at.talvenex.android.util.Log;

public abstract class DashboardAbsActivity extends Activity {

	private DashboardAbsAdapter mDashboardAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(this, "onCreate<begin>");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dashboard__dashboard);

		// Called after setContentView. The adapter builds its full tile list in its own
		// constructor.
		mDashboardAdapter = getDashboardAdapter(this);

		GridView v = (GridView) findViewById(R.id.dashboard__dashboard_grid);
		v.setAdapter(mDashboardAdapter);
		v.invalidate();

		Log.v(this, "onCreate<end>");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.v(this, "onCreateOptionsMenu<begin>");

		// The entry appears only when the adapter turns settings on and also has a settings class
		// set.
		if (mDashboardAdapter.showSettings()) {
			if (mDashboardAdapter.getSettingsActivityClass() != null) {
				menu.add(R.string.settings__launcher_name);
			}
		}

		Log.v(this, "onCreateOptionsMenu<end>");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This class adds only the settings entry, so any selected item opens the settings class
		// the adapter holds.
		Intent i = new Intent(this, mDashboardAdapter.getSettingsActivityClass());
		startActivity(i);
		return true;
	}

	protected void setBackgroundResource(int resourceId) {
		View v = findViewById(R.id.dashboard__dashboard_grid);
		v.setBackgroundResource(resourceId);
		v.invalidate();
	}

	protected void setHeaderContentView(int resId) {

		FrameLayout frame = (FrameLayout) findViewById(R.id.dashboard__dashboard_header);

		// A resource id of 0 hides the header frame instead of inflating anything.
		if (resId == 0) {
			frame.setVisibility(View.GONE);
		} else {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View child = inflater.inflate(resId, null);
			// Each call adds one more child, and children from earlier calls stay in the frame.
			frame.addView(child);
		}
		frame.invalidate();
	}

	protected void setHeaderContentView(View v) {
		FrameLayout frame = (FrameLayout) findViewById(R.id.dashboard__dashboard_header);
		// A null view hides the header, the same as id 0 in the resource version.
		if (v == null) {
			frame.setVisibility(View.GONE);
		} else {
			frame.addView(v);
		}
	}

	protected abstract DashboardAbsAdapter getDashboardAdapter(Context ctx);
}
