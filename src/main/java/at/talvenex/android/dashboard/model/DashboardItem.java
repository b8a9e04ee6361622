/*
 * Fixed description of one dashboard tile: an icon drawable, a name string resource where 0 means
 * no label, and the activity the tile starts.
 */
package at.talvenex.android.dashboard.model;

import android.app.Activity;

public class DashboardItem {
	public final int iconResource;
	public final int nameResource;

	public final Class<? extends Activity> activityClass;

	public DashboardItem(int iconResource, int nameResource, Class<? extends Activity> clazz) {
		this.iconResource = iconResource;
		this.nameResource = nameResource;
		this.activityClass = clazz;
	}
}
