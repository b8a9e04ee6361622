/*
 * Grid adapter that holds the dashboard tiles. The subclass supplies the starting list through
 * getItemList. The constructor may append a settings tile and always appends a feedback tile, so
 * feedback is the last tile. Each cell is inflated from one item layout and bound through
 * DashboardItemView. Observers are kept in a set and are called only through notifyChanged and
 * notifyInvalidated.
 */
package at.talvenex.android.dashboard.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import at.talvenex.android.container.R;
import at.talvenex.android.dashboard.model.DashboardItem;
import at.talvenex.android.feedback.FeedbackActivity;
import at.talvenex.android.settings.SettingsAbsActivity;
import at.talvenex.android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DashboardAbsAdapter implements ListAdapter {

	protected Context mContext;

	private List<DashboardItem> mList;
	protected LayoutInflater mInflater;

	private Class<? extends SettingsAbsActivity> mSettingsActivityClass = null;

	/**
	 * Because this is a set, registering the same observer twice keeps one entry.
	 */
	private Set<DataSetObserver> mObservers = new HashSet<DataSetObserver>();

	public DashboardAbsAdapter(Context ctx) {
		Log.v(this, "DashboardAbsAdapter<begin>");

		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// set itemlist from subclass
		mList = getItemList();
		if (mList == null) {
			throw new IllegalStateException("getItemList() MUST NOT return null");
		}

		// The settings tile is added only if the subclass called setSettingsActivityClass inside
		// getItemList, because this check runs right after that call.
		if (showSettings()) {
			if (mSettingsActivityClass != null) {

				// Package names containing this text get labelled tiles. Others get state-list
				// icons with name 0, which hides the label.
				if (ctx.getPackageName().contains("asfinag")) {
					mList.add(new DashboardItem(R.drawable.settings__launcher_icon, R.string.settings__launcher_name, mSettingsActivityClass));
					Log.v(this, "asfinag");
				} else {
					mList.add(new DashboardItem(R.drawable.settings__launcher_icon_statelist, 0, mSettingsActivityClass));
					Log.v(this, "talvenex");
				}
			}
		}

		if (ctx.getPackageName().contains("asfinag")) {
			mList.add(new DashboardItem(R.drawable.feedback__launcher_icon, R.string.feedback__launcher_name, FeedbackActivity.class));
		} else {
			mList.add(new DashboardItem(R.drawable.feedback__launcher_icon_statelist, 0, FeedbackActivity.class));
		}
		Log.v(this, "DashboardAbsAdapter<end>");
	}

	/**
	 * Die Liste der Dashboard-Einträge zurückgeben
	 */
	protected abstract List<DashboardItem> getItemList();

	/**
	 * Setter meant to be used once: a call made while a class is already set throws. A first call
	 * with null leaves the field unset, so a later call still succeeds.
	 */
	protected void setSettingsActivityClass(Class<? extends SettingsAbsActivity> clazz) {
		Log.v(this, "setSettingsActivityClass");
		if (mSettingsActivityClass != null) {
			throw new IllegalStateException("setSettingsActivityClass may be only called once");
		} else {
			mSettingsActivityClass = clazz;
		}
	}

	public Class<? extends SettingsAbsActivity> getSettingsActivityClass() {
		return mSettingsActivityClass;
	}

	public boolean showSettings() {
		return false;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DashboardItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// DashboardItem does not override hashCode, so each id is the item object's identity hash.
		// It stays stable because the same item objects are kept for the adapter's lifetime.
		return getItem(position).hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// Recycled views are reused as they are. The root of the item layout must be a
		// DashboardItemView, or the cast below fails.
		if (view == null) {
			view = mInflater.inflate(R.layout.dashboard__item_view, parent, false);
		}

		DashboardItem item = getItem(position);
		((DashboardItemView) view).setDashboardItem(item);

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return mList.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}

	protected void notifyChanged() {
		for (DataSetObserver observer : mObservers) {
			observer.onChanged();
		}
	}

	protected void notifyInvalidated() {
		for (DataSetObserver observer : mObservers) {
			observer.onInvalidated();
		}
	}
}
