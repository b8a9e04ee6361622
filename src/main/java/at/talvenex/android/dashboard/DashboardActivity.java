/*
 * Concrete dashboard that fills its grid from DashboardAdapter. After the base onCreate has built
 * the layout, it puts a branding view in the header.
 */
package at.talvenex.android.dashboard;

import android.content.Context;
import android.os.Bundle;

import at.talvenex.android.dashboard.view.DashboardAbsAdapter;
import at.talvenex.android.dashboard.view.DashboardAdapter;
import at.talvenex.android.widget.TalvenexGeneralBrandingView;

public class DashboardActivity extends DashboardAbsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run after super.onCreate, because the header frame exists only once the base
		// has set the content view.
		TalvenexGeneralBrandingView brandingView = new TalvenexGeneralBrandingView(this);
		brandingView.showTalvenexBranding(false);
		setHeaderContentView(brandingView);
	}

	@Override
	protected DashboardAbsAdapter getDashboardAdapter(Context ctx) {
		return new DashboardAdapter(ctx);
	}
}
