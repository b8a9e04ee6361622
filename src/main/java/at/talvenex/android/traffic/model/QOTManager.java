/*
 * Process-wide store of TrafficQotModel items that keeps serving old data while a reload runs.
 * clear moves a non-empty list aside as the old list and starts a fresh one. addQot always fills
 * the fresh list. Reads use the old list until refreshed drops it. The expected order is clear,
 * then addQot for each item, then refreshed.
 */
package at.talvenex.android.traffic.model;

import at.talvenex.android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pepper.android.map.MapRegion;

public class QOTManager {

	private static QOTManager mQMan;

	private List<TrafficQotModel> qotList;

	private List<TrafficQotModel> oldQotList;

	private boolean mUpdating;

	public static synchronized QOTManager instance() {
		if (mQMan == null) {
			mQMan = new QOTManager();
		}
		return mQMan;
	}

	private QOTManager() {
		qotList = getNewQotList();
	}

	public void addQot(TrafficQotModel q) {

		// Locks the list object itself, the same monitor that getQotsForMapRegion takes on
		// whichever list it reads.
		synchronized (qotList) {
			qotList.add(q);
		}

	}

	public List<TrafficQotModel> getQotsForMapRegion(MapRegion region) {

		Log.v(this, "qotList.size: " + qotList.size());

		List<TrafficQotModel> result = getNewQotList();
		List<TrafficQotModel> tmpQotList = oldQotList;
		// While updating, readers see the complete old list instead of the new one that is still
		// being filled.
		if (mUpdating && tmpQotList != null) {
			Log.v(this, "Using oldQotList");
		} else {
			tmpQotList = qotList;
			Log.v(this, "Using qotList");
		}

		synchronized (tmpQotList) {

			for (TrafficQotModel q : tmpQotList) {

				if (q.isInMapRegion(region)) {
					result.add(q);
				}
			}
		}
		Log.v(this, "qotResult.size: " + result.size());
		return result;
	}

	public void clear() {
		synchronized (qotList) {
			// only swap List, if qotList is not empty
			if (!qotList.isEmpty()) {
				// Calling clear on an empty list swaps nothing and leaves mUpdating false, so
				// reads go straight to the current list.
				Log.v(this, "Switching to oldQotList");
				mUpdating = true;
				oldQotList = qotList;
				qotList = getNewQotList();
			}
		}
	}

	public void refreshed() {
		Log.v(this, "Switching to qotList");
		mUpdating = false;
		oldQotList = null;
	}

	private List<TrafficQotModel> getNewQotList() {
		return new ArrayList<TrafficQotModel>();
	}

	public int getQotCount() {
		List<TrafficQotModel> tmpQotList = oldQotList;
		// The count comes from the same list getQotsForMapRegion would read at that moment.
		return mUpdating && tmpQotList != null ? tmpQotList.size() : qotList.size();
	}
}
