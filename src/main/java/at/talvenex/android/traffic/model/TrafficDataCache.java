/*
 * Singleton that holds shared traffic screen state: the current traffic information and webcam
 * lists, the map region, the checked types, and the route with its endpoints. Setting either list
 * notifies that list's listeners synchronously with the new list while the cache lock is held.
 * setRoute turns route mode on and cancelRouteMode turns it off, but the stored route stays.
 */
package at.talvenex.android.traffic.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pepper.android.map.MapRegion;

public class TrafficDataCache {

	private static TrafficDataCache mDataCache;

	private MapRegion mRegion;

	/**
	 * Null until first set, and the getter then returns null, not an empty list.
	 */
	private List<TrafficInformationModel> mTIList = null;

	private List<TrafficWebcamModel> mWCList = null;

	/**
	 * Unlike the data lists, getCheckedTypes turns null into an empty list.
	 */
	private List<TrafficTypeModel.Type> mCheckedTypes;

	private TrafficRouteModel mRoute;

	private String mRouteFrom;
	private String mRouteTo;
	
	private boolean mInRouteMode;

	/**
	 * The listener sets are created on first add. Being HashSets, they register a listener added
	 * twice only once.
	 */
	private Set<TIDataCacheChangedListener> mRegisteredTIDataCacheChangedListener;

	private Set<WCDataChangedListener> mRegisteredWCDataListeners;

	public static synchronized TrafficDataCache instance() {
		if (mDataCache == null) {
			mDataCache = new TrafficDataCache();
		}
		return mDataCache;
	}

	private TrafficDataCache() {

	}

	public synchronized List<TrafficInformationModel> getCurrentTrafficInformations() {
		return mTIList;
	}

	public synchronized void setCurrentTrafficInformations(
			List<TrafficInformationModel> tis) {
		this.mTIList = tis;
		// Listeners run on the caller's thread inside this monitor, so a slow listener blocks
		// every other synchronized method of the cache.
		dispatchTIDataCacheChanged();
	}

	public synchronized List<TrafficWebcamModel> getCurrentWebcams() {
		return mWCList;
	}

	public synchronized void setCurrentWebcams(List<TrafficWebcamModel> webcams) {
		this.mWCList = webcams;
		dispatchWCDataChanged();
	}

	public synchronized void setRoute(TrafficRouteModel route) {
		this.mRoute = route;
		// Setting any route, including null, switches route mode on.
		mInRouteMode = true;
	}

	public synchronized TrafficRouteModel getRoute() {
		return mRoute;
	}

	public synchronized void cancelRouteMode() {
		// Only the flag changes; getRoute still returns the last route.
		mInRouteMode = false;
	}

	public synchronized boolean inRouteMode() {
		return mInRouteMode;
	}

	public synchronized void setCurrentMapRegion(MapRegion region) {
		mRegion = region;
	}

	public synchronized MapRegion getCurrentMapRegion() {
		return mRegion;
	}

	/**
	 * Not synchronized, unlike the list and route accessors.
	 */
	public List<TrafficTypeModel.Type> getCheckedTypes() {
		return mCheckedTypes == null ? Collections.<TrafficTypeModel.Type>emptyList() : mCheckedTypes;
	}

	public void setCheckedTypes(List<TrafficTypeModel.Type> selectedTypes) {
		mCheckedTypes = selectedTypes;
	}

	public boolean showWebcams() {
		// Webcams show only when the checked types include WEBCAM; with no types set they are
		// hidden.
		return (mCheckedTypes == null) ? false : mCheckedTypes
				.contains(TrafficTypeModel.Type.WEBCAM);
	}

	public synchronized void addTIDataCacheChangedListener(
			TIDataCacheChangedListener l) {
		if (mRegisteredTIDataCacheChangedListener == null) {
			mRegisteredTIDataCacheChangedListener = new HashSet<TrafficDataCache.TIDataCacheChangedListener>();
		}
		mRegisteredTIDataCacheChangedListener.add(l);
	}

	public synchronized void removeTIDataChangedListener(
			TIDataCacheChangedListener l) {
		if (mRegisteredTIDataCacheChangedListener != null) {
			mRegisteredTIDataCacheChangedListener.remove(l);
		}
	}

	public synchronized void addWCDataChangedListener(WCDataChangedListener l) {
		if (mRegisteredWCDataListeners == null) {
			mRegisteredWCDataListeners = new HashSet<WCDataChangedListener>();
		}
		mRegisteredWCDataListeners.add(l);
	}

	public synchronized void removeWCDataChangedListener(
			WCDataChangedListener l) {
		if (mRegisteredWCDataListeners != null && l != null) {
			mRegisteredWCDataListeners.remove(l);
		}
	}

	private void dispatchTIDataCacheChanged() {
		if (mRegisteredTIDataCacheChangedListener != null) {
			for (TIDataCacheChangedListener l : mRegisteredTIDataCacheChangedListener) {
				// Null entries in the set are skipped during dispatch.
				if (l != null) {
					l.onTIDataCacheChanged(mTIList);
				}
			}
		}
	}

	private void dispatchWCDataChanged() {
		if (mRegisteredWCDataListeners != null) {
			for (WCDataChangedListener l : mRegisteredWCDataListeners) {
				if (l != null) {
					l.onWCDataChanged(mWCList);
				}
			}
		}
	}

	public interface TIDataCacheChangedListener {
		public void onTIDataCacheChanged(List<TrafficInformationModel> tis);
	}

	public interface WCDataChangedListener {
		public void onWCDataChanged(List<TrafficWebcamModel> webcams);
	}

	/**
	 * The route endpoints are plain fields that are read and written outside the cache lock.
	 */
	public void setRouteFrom(String from) {
		mRouteFrom = from;
	}

	public String getRouteFrom() {
		return this.mRouteFrom;
	}

	public void setRouteTo(String to) {
		mRouteTo = to;
	}

	public String getRouteTo() {
		return this.mRouteTo;
	}
}
