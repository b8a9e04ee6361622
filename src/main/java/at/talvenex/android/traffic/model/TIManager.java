/*
 * Holds traffic information in a TreeMap keyed by id, so re-adding an id replaces its entry and
 * iteration runs in key order. A region query keeps an entry only if both isInMapRegion and
 * isInMapRegionForSure hold. The id-list query reads only the current map, never the old one. The
 * map references and flag are volatile, so a swap made on one thread is visible to readers on
 * another.
 */
package at.talvenex.android.traffic.model;

import at.talvenex.android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pepper.android.map.MapRegion;

/**
 * Store of traffic information keyed by getTalvenexId. It uses the same old/new swap as QOTManager,
 * so queries keep returning old data during a reload.
 */
public class TIManager {

	private static TIManager mTMan;

	/**
	 * Volatile because clear replaces this reference while other threads may be reading it.
	 */
	private volatile Map<String, TrafficInformationModel> tiList;

	private volatile Map<String, TrafficInformationModel> oldTIList;

	private volatile boolean mUpdating;

	public static synchronized TIManager instance() {
		if (mTMan == null) {
			mTMan = new TIManager();
		}
		return mTMan;
	}

	private TIManager() {
		tiList = getNewTIMap();
	}

	public void addTI(TrafficInformationModel q) {

		synchronized (tiList) {
			// A second model with the same id overwrites the first.
			tiList.put(q.getTalvenexId(), q);
		}

	}

	public List<TrafficInformationModel> getTIsForMapRegion(MapRegion region) {

		Log.v(this, "tiList.size: " + tiList.size());

		List<TrafficInformationModel> result = new ArrayList<TrafficInformationModel>();
		Map<String, TrafficInformationModel> tmpTIList = oldTIList;
		// oldTIList is read once into a local, so a concurrent refreshed that nulls the field
		// cannot make the check and the lock use different maps.
		if (mUpdating && tmpTIList != null) {
			Log.v(this, "Using oldTIList");
		} else {
			tmpTIList = tiList;
			Log.v(this, "Using tiList");
		}

		synchronized (tmpTIList) {

			Set<String> keys = tmpTIList.keySet();
			for(String s : keys){
				TrafficInformationModel ti = tmpTIList.get(s);
				if (ti.isInMapRegion(region)) {
					// Both region checks must pass; the cheaper isInMapRegion runs first.
					if (ti.isInMapRegionForSure(region)) {//additional verification of the information's region
						result.add(ti);
					}
				}
			}
		}
		Log.v(this, "result.size: " + result.size());
		return result;
	}
	
	public TrafficInformationModel getTIfromId(String id) {
		Map<String, TrafficInformationModel> tmpTIList = oldTIList;
		if (mUpdating && tmpTIList != null) {
			Log.v(this, "Using oldTIList");
		} else {
			tmpTIList = tiList;
			Log.v(this, "Using tiList");
		}
		synchronized (tmpTIList) {
			// Returns null when the id is not in the map being read.
			return tmpTIList.get(id);
		}
	}

	public void clear() {
		synchronized (tiList) {
			// only swap List, if tiList is not empty
			if (!tiList.isEmpty()) {
				// The swap happens only for a non-empty map, so repeated clear calls before
				// refreshed do not replace the old data with an empty map.
				Log.v(this, "Switching to oldTIList");
				mUpdating = true;
				oldTIList = tiList;
				tiList = getNewTIMap();
			}
		}
	}

	public List<TrafficInformationModel> getTIsForMapRegionAndIdList(
			MapRegion region, List<String> informationsIdList) {

		List<TrafficInformationModel> result = new ArrayList<TrafficInformationModel>();

		Log.v(this, "size of TIIds: " + informationsIdList.size());
		
		for (String id : informationsIdList) {
			TrafficInformationModel ti;
			
			Log.v(this, "looking for: " + id);
			
				// Only the current map is searched, so after clear an id is found only once it has
				// been added again.
				synchronized (tiList) {
					ti = tiList.get(id);
				}
				// Ids with no entry are skipped instead of added as null.
				if(ti != null){
					if (ti.isInMapRegion(region)) {
						if (ti.isInMapRegionForSure(region)) {
							result.add(ti);
						}
					}
				}
		}

		return result;

	}

	public void refreshed() {
		Log.v(this, "Switching to tiList");
		mUpdating = false;
		oldTIList = null;
	}

	private Map<String, TrafficInformationModel> getNewTIMap() {
		return new TreeMap<String, TrafficInformationModel>();
	}

	/**
	 * Synchronized on the manager, not on the maps that addTI and clear lock.
	 */
	public synchronized int getTICount() {
		Map<String, TrafficInformationModel> tmpTIList = oldTIList;
		return mUpdating && tmpTIList != null ? tmpTIList.size() : tiList.size();
	}
}
