package at.talvenex.android.dashboard.view;

import android.content.Context;

import at.talvenex.android.assistance.AssistanceStartActivity;
import at.talvenex.android.dashboard.model.DashboardItem;
import at.talvenex.android.parking.ParkingMainActivity;
import at.talvenex.android.settings.SettingsActivityManager;
import at.talvenex.android.traffic.TrafficActivity;
import at.talvenex.android.trafficreport.TRTypeListActivity;
import at.talvenex.android.vw.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends DashboardAbsAdapter {
	public DashboardAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Runs from the superclass constructor, so no fields of this class are set yet. Returns a
	 * fresh ArrayList because the base appends to it. The settings class is set here, and
	 * showSettings() below gives it a tile and a menu entry.
	 */
	@Override
	protected List<DashboardItem> getItemList() {
		setSettingsActivityClass(SettingsActivityManager.instance().getSettingsActivity());

		final List<DashboardItem> list = new ArrayList<DashboardItem>();

		list.add(new DashboardItem(R.drawable.traffic__launcher_icon_statelist, 0, TrafficActivity.class));
		list.add(new DashboardItem(R.drawable.trafficreport__launcher_icon_statelist, 0, TRTypeListActivity.class));
		list.add(new DashboardItem(R.drawable.parking__launcher_icon_statelist, 0, ParkingMainActivity.class));
		list.add(new DashboardItem(R.drawable.assistance__launcher_icon_statelist, 0, AssistanceStartActivity.class));

		return list;
	}

	@Override
	public boolean showSettings() {
		return true;
	}
}
