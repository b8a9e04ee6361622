/*
 * Holds the app-wide parking model: garages by id, garage types, real-time utilisation, parking
 * zones and a persisted set of favorite garage ids. init() has to run first, because it sets the
 * context and the preferences that the refresh handlers write timestamps to. refresh() submits
 * three background tasks, and each one hands its result to one of the handler classes. Those
 * handlers route success and error messages to the handleRefreshed* and handleRefreshError
 * methods, which rebuild the maps, merge utilisation into the garage objects and notify observers
 * through dataChanged, dataInvalidated or onError.
 */
package at.talvenex.android.parking.model;

import android.content.Context;
import android.os.Message;
import android.text.format.DateUtils;

import at.talvenex.android.backend.tasks.RefreshGaragesTask;
import at.talvenex.android.backend.tasks.RefreshParkingZones;
import at.talvenex.android.backend.tasks.RefreshRTUtilisationTask;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.parking.InitializationException;
import at.talvenex.android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pepper.android.content.SharedPreferences;
import pepper.android.map.MapRegion;

/**
 * Singleton Class to be used as Model in a Model-View-Controller architekture
 * for parking information. Refreshes are run on a thread pool and their results
 * are delivered back through handlers.
 */
public class ParkingEngine {

	private static final String PREF_KEY_FAVORITES = "pref_key_favorites";
	private static final String PREF_KEY_LAST_GARAGE_REFRESH = "last_garage_refresh"; 
	private static final String PREF_KEY_LAST_UTILISATION_REFRESH = "last_utilisation_refresh";
	private static final String PREF_KEY_LAST_PARKING_ZONES_REFRESH = "last_parking_zones_refresh";

	private static final String PREF_NAME = "engine_preferences";
	
	/**
	 * Thirty days (2,592,000,000 ms); when a garage refresh fails after a longer gap since the
	 * last success, OLD_GARAGE_DATA is reported.
	 */
	public static final long MAX_GARAGES_NO_REFRESH_TIME = DateUtils.DAY_IN_MILLIS*30;
	/**
	 * Ten minutes (600,000 ms); when a utilisation refresh fails after a longer gap since the last
	 * success, all utilisation is cleared.
	 */
	public static final long MAX_UTILISATION_NO_REFRESH_TIME = DateUtils.MINUTE_IN_MILLIS*10;
	
	public static final int RESULT__GARAGES_BY_MAP_REGION = 1000;
	
	private SharedPreferences mEnginePreferences;
	
	/**
	 * Stays null until the first non-empty zone result arrives.
	 */
	private List<ParkingZone> mParkingZones;
	/*
	 * Singleton Pattern according to Joshua Bloch, Effective Java
	 */
	private static class InstanceHolder {
		/**
		 * The JVM creates this when instance() first loads the holder class, so creation needs no
		 * locking.
		 */
		public static final ParkingEngine instance = new ParkingEngine();
	}

	/**
	 * Volatile so that isInitialized() sees, from any thread, the value set inside the
	 * synchronized init().
	 */
	private volatile boolean isInitialized = false;

	/**
	 * Because this is a set, registering the same observer twice still delivers each event once.
	 */
	private Set<ParkingEngineObserver> mObservers = new HashSet<ParkingEngineObserver>();
	
	private Map<String, Garage> mGarages = new HashMap<String, Garage>();
	
	/**
	 * Last utilisation received, keyed by garage id; it is kept apart from the garages so it can
	 * be applied again to new garage objects.
	 */
	private Map<String, GarageRTUtilisation> mUtilisations = new HashMap<String, GarageRTUtilisation>();
	
	private Context mContext;

	/**
	 * Favorite garage ids, mirrored to preferences; they may include ids of garages that are not
	 * currently loaded.
	 */
	private Set<String> mFavorites = new HashSet<String>();
	
	private Map<String, GarageType> mGarageTypes = new HashMap<String, GarageType>();

	private GarageRefreshHandler mGarageRefreshHandler = new GarageRefreshHandler();
	
	private RTUtilisationRefreshHandler mUtilisationRefreshHandler = new RTUtilisationRefreshHandler();
	
	private ParkingZonesRefreshHandler mParkingZonesRefreshHandler = new ParkingZonesRefreshHandler();
	
	/**
	 * True from refresh() until the garage result or the garage error is handled;
	 * rebuildUtilisations() checks it to defer applying utilisation.
	 */
	private boolean mIsLoadingGarages = false;
	
	private boolean mIsLoadingZones = false;
	
	// runs the refresh tasks in the background
	private ExecutorService mExecutor = Executors.newCachedThreadPool();
	
	public static ParkingEngine instance() {
		return InstanceHolder.instance;
	}

	private ParkingEngine() {
	}

	/**
	 * Should be called with the application context
	 * @param context
	 */
	public synchronized void init(android.content.Context context) {
		// A second call throws InitializationException and does not rebind the context.
		if (isInitialized) {
			throw new InitializationException("Singleton already initialized");
		}
		// Only the application context is kept, so the singleton holds no reference to the
		// caller's own context.
		mContext = context.getApplicationContext();
		mEnginePreferences = SharedPreferences.getContextPreferences(mContext, PREF_NAME, Context.MODE_PRIVATE);
		loadFavoritesFromPreferences();
		isInitialized = true;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public void registerEngineObserver(ParkingEngineObserver observer) {
		mObservers.add(observer);
	}

	public void unregistereEngineObserver(ParkingEngineObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * Linear scan over all garages; the result order follows the HashMap and is unspecified.
	 */
	public List<Garage> getGaragesByMapRegion(MapRegion region) {
		List<Garage> result = new ArrayList<Garage>();
		for (Garage g : mGarages.values()) {
			if (g.isInMapRegion(region))
				result.add(g);
		}
		return result;
	}
	
	/**
	 * Returns an empty list before any zones have loaded; null entries in the zone list are
	 * skipped.
	 */
	public List<ParkingZone> getParkingZonesByMapRegion(MapRegion region) {
		List<ParkingZone> result = new ArrayList<ParkingZone>();
		if (mParkingZones == null || mParkingZones == null)
			return result;
		for (ParkingZone z : mParkingZones) {
			if (z != null && z.isInMapRegion(region))
				result.add(z);
		}
		return result;		
	}

	public List<Garage> getFavoriteGarages() {
		List<Garage> result = new ArrayList<Garage>();
		// Ids whose garage is not in the current map, for example before the first refresh, are
		// skipped.
		for (String id : mFavorites) {
			Garage g = mGarages.get(id);
			if (g != null)
				result.add(g);
		}
		return result;
	}

	public Garage getGarageById(String id) {
		return mGarages.get(id);
	}

	public void setFavorite(Garage garage) {
		// Set.add returns false for an id that is already present, so a repeated call saves and
		// notifies nothing. The garage flag and the GARAGE change event come only after a
		// successful commit.
		if (mFavorites.add(garage.getId()))  {
			if (saveFavoritesToPreferences()) {
				garage.setFavorite(true);
				notifyObserversDataChanged(ParkingDataType.GARAGE);
			} else {
				Log.e(this, "could not save favorites to preferences");
			}
			Log.v(this, "added garage " + garage.getId() + " to favorites");
		}
	}

	public void removeFavorite(Garage garage) {
		// Works like setFavorite: only an id that was actually removed is saved, and the flag is
		// cleared only after the commit succeeds.
		if (mFavorites.remove(garage.getId())) {
			if (saveFavoritesToPreferences()) {
				garage.setFavorite(false);
				notifyObserversDataChanged(ParkingDataType.GARAGE);
			} else {
				Log.e(this, "could not save favorites to preferences");
			}
			Log.v(this, "removed garage " + garage.getId() + " from favorites");
		}
	}
	
	public GarageType getGarageTypeById(String id) {
		return mGarageTypes.get(id);
	}
	
	public void refresh() {
		refresh(false);
	}

	/**
	 * Refreshes from remote backend.
	 * 
	 * @param ignoreEtag true to ignore current etag.
	 */
	public void refresh(boolean ignoreEtag) {
		// Set before the task is submitted so that isLoading() reports true as soon as refresh
		// returns.
		mIsLoadingGarages = true;
		// All three tasks go to the cached pool, may run at the same time, and share the same
		// ignoreEtag flag.
		mExecutor.execute(new RefreshGaragesTask(mContext,
				mGarageRefreshHandler, ignoreEtag));
		// Utilisation may arrive before the garages; rebuildUtilisations() then only stores it and
		// the garage rebuild applies it.
		mExecutor.execute(new RefreshRTUtilisationTask(mContext, mUtilisationRefreshHandler, ignoreEtag));
		mIsLoadingZones = true;
		mExecutor.execute(new RefreshParkingZones(mContext, mParkingZonesRefreshHandler, ignoreEtag));
	}

	/**
	 * Internal class that will process the results coming from background
	 * threads
	 * 
	 */
	private class GarageRefreshHandler extends ModelHandler {
		@Override
		public void handleMessage(Message msg) {
			// what: 1 = success, 2 = error; arg1: 1015 = garages, 1018 = garage types
			if (msg.what == WHAT__REFRESHED) {
				// One handler receives both garage and garage-type results and tells them apart by
				// arg1; other arg1 values are ignored.
				if (msg.arg1 == REFRESHED__PARKING_GARAGES) {
					handleRefreshedGarages(msg);
				} else if (msg.arg1 == REFRESHED__PARKING_GARAGE_TYPES) {
					handleRefreshedGarageTypes(msg);
				}
			} else if (msg.what == WHAT__REFRESH_ERROR) {
				handleRefreshError(msg);
			}
		}
	}

	private class RTUtilisationRefreshHandler extends ModelHandler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT__REFRESHED) {
				if (msg.arg1 == REFRESHED__PARKING_RT_UTILISATION) {
					handleRefreshedUtilisation(msg);
				}
			} else if (msg.what == WHAT__REFRESH_ERROR) {
				handleRefreshError(msg);
			}
		}		
	}
	
	private class ParkingZonesRefreshHandler extends ModelHandler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT__REFRESHED) {
				if (msg.arg1 == REFRESHED__PARKING_ZONES) {
					handleRefreshedParkingZones(msg);
				}
			} else if (msg.what == WHAT__REFRESH_ERROR) {
				handleRefreshError(msg);
			}			
		}		
	}
	
	public void handleRefreshedGarages(Message msg) {
		// The timestamp is stored before the list is checked, so a success that carries a null
		// list still counts as a fresh refresh.
		mEnginePreferences.edit().putLong(PREF_KEY_LAST_GARAGE_REFRESH, System.currentTimeMillis()).commit();
		@SuppressWarnings("unchecked")
		List<Garage> resultList = (List<Garage>) msg.obj;
		// A null list is treated as zero garages, which empties the garage map.
		if (resultList != null) {
			Log.v(this, "Parsed " + resultList.size() + " garages");
			rebuildGarageCollectionAndNotifyObservers(resultList);
		} else {
			Log.v(this, "got no garages..");
			rebuildGarageCollectionAndNotifyObservers(new ArrayList<Garage>());
		}
	}
	
	public void handleRefreshedGarageTypes(Message msg) {
		@SuppressWarnings("unchecked")
		List<GarageType> result = (List<GarageType>) msg.obj;
		// A null result clears the types, so getGarageTypeById then returns null for every id.
		if (result != null) {
			rebuildGarageTypes(result);
			Log.d(this, "received " + mGarageTypes.size() + " garage types");
		} else {
			mGarageTypes.clear();
		}
		
	}

	private void rebuildGarageTypes(List<GarageType> result) {
		mGarageTypes.clear();
		for (GarageType gT : result) {
			mGarageTypes.put(gT.getId(), gT);
		}
	}
	
	public void handleRefreshedUtilisation(Message msg) {
		mEnginePreferences.edit().putLong(PREF_KEY_LAST_UTILISATION_REFRESH, System.currentTimeMillis()).commit();
		@SuppressWarnings("unchecked")
		List<GarageRTUtilisation> result = (List<GarageRTUtilisation>) msg.obj;
		// An empty or null result keeps the previous utilisation instead of wiping it.
		if (result != null && result.size() > 0) {
			rebuildUtilisations(result);
		}
	}
	
	public void handleRefreshedParkingZones(Message msg) {
		mEnginePreferences.edit().putLong(PREF_KEY_LAST_PARKING_ZONES_REFRESH, System.currentTimeMillis()).commit();
		@SuppressWarnings("unchecked")
		List<ParkingZone> result = (List<ParkingZone>) msg.obj;
		// An empty result keeps the zones already held; loading still ends and observers are told
		// either way.
		if (result != null && result.size() > 0) {
			mParkingZones = result;
		}
		mIsLoadingZones = false;
		notifyObserversDataInvalidated(ParkingDataType.PARKING_ZONE);
	}
	
	public void handleRefreshError(Message msg) {
		// arg1 is only logged; which refresh failed is read from arg2.
		Log.e(this, "refresh error: " + msg.arg1);
		// arg2: 1015 = garages, 1017 = utilisation, 1016 = parking zones
		if (msg.arg2 == ModelHandler.REFRESHED__PARKING_GARAGES) {
			mIsLoadingGarages = false;
			// Applies utilisation that arrived while garages were loading, since
			// rebuildUtilisations() skipped that step then.
			applyUtilisationToGarages();
			if (mGarages.isEmpty()) {
				notifyObserversError(new ParkingEngine.ParkingEngineError(ParkingEngineError.ErrorCode.NO_GARAGE_DATA));
			} else {
				long now = System.currentTimeMillis();
				long lastGarageRefresh = mEnginePreferences.getLong(PREF_KEY_LAST_GARAGE_REFRESH, 0);
				// A stored 0 means no garage refresh has ever succeeded, so no age warning is
				// given. Example: a last success 31 days ago is a gap above 2,592,000,000 ms and
				// gives OLD_GARAGE_DATA.
				if (lastGarageRefresh > 0 && now - lastGarageRefresh > MAX_GARAGES_NO_REFRESH_TIME) {
					notifyObserversError(new ParkingEngine.ParkingEngineError(ParkingEngineError.ErrorCode.OLD_GARAGE_DATA));
				}
			}
			notifyObserversDataInvalidated(ParkingDataType.GARAGE);
		} else if (msg.arg2 == ModelHandler.REFRESHED__PARKING_RT_UTILISATION) {
			long now = System.currentTimeMillis();
			long lastUtilRefresh = mEnginePreferences.getLong(PREF_KEY_LAST_UTILISATION_REFRESH, 0);
			// Example: a last success 15 minutes ago is 900,000 ms, which is above the 600,000 ms
			// limit, so the stale counts are dropped; a shorter gap keeps them.
			if (lastUtilRefresh > 0 && now - lastUtilRefresh > MAX_UTILISATION_NO_REFRESH_TIME) {
				clearUtilisation();
				notifyObserversDataChanged(ParkingDataType.GARAGE);
			}
			
		} else if (msg.arg2 == ModelHandler.REFRESHED__PARKING_ZONES) {
			mIsLoadingZones = false;
			//TODO handle old data issue
			notifyObserversDataInvalidated(ParkingDataType.PARKING_ZONE);
		}
	}

	private void rebuildGarageCollectionAndNotifyObservers(
			List<Garage> newGarageList) {
		// Clearing first drops garages that are absent from the new list. Favorite flags are
		// restored from the ids because the list holds new objects.
		mGarages.clear();
		for (Garage g : newGarageList) {
			if (g != null) {
				if (mFavorites.contains(g.getId())) {
					g.setFavorite(true);
				}
				mGarages.put(g.getId(), g);
			}
		}
		// Applies the stored utilisation to the new garage objects, also when it arrived while
		// garages were loading or was unchanged (304); that step must come after the map is filled.
		applyUtilisationToGarages();
		mIsLoadingGarages = false;
		notifyObserversDataInvalidated(ParkingDataType.GARAGE);
	}
	
	private void rebuildUtilisations(List<GarageRTUtilisation> result) {
		// Replaces the whole map; while garages are loading, applying it is left to the garage
		// rebuild.
		mUtilisations.clear();
		for (GarageRTUtilisation gRTU : result) {
			mUtilisations.put(gRTU.getId(), gRTU);
		}
		if (! mIsLoadingGarages) {
			applyUtilisationToGarages();
			notifyObserversDataChanged(ParkingDataType.GARAGE);
		}
	}
	
	/**
	 * Only the passenger-car free count is copied; utilisation for an id with no loaded garage is
	 * ignored.
	 */
	private void applyUtilisationToGarages() {
		Garage g;
		for (GarageRTUtilisation gRTU : mUtilisations.values()) {
			g = mGarages.get(gRTU.getId());
			if (g != null)
				g.setFreePassengerCarParkingLots(gRTU.getPassengerCar());
		}
	}
	
	/**
	 * Runs when utilisation is too old: it drops the stored values and resets each garage so that
	 * stale counts are not shown.
	 */
	private void clearUtilisation() {
		mUtilisations.clear();
		for (Garage g : mGarages.values()) {
			g.clearUtilisation();
		}
	}
	
	/**
	 * dataChanged is sent for in-place updates (favorites, utilisation); dataInvalidated follows a
	 * rebuild or the end of loading.
	 */
	private void notifyObserversDataChanged(ParkingDataType type) {
		for (ParkingEngineObserver o : mObservers) {
			if (o != null)
				o.dataChanged(type);
		}
	}
	
	private void notifyObserversDataInvalidated(ParkingDataType type) {
		for (ParkingEngineObserver o : mObservers) {
			if (o != null)
				o.dataInvalidated(type);
		}
	}

	private void notifyObserversError(ParkingEngine.ParkingEngineError e) {
		for (ParkingEngineObserver o : mObservers) {
			if (o != null)
				o.onError(e);
		}
	}

	/**
	 * A zero-length array is passed to toArray so that it returns a String[] sized to the set.
	 */
	private static final String[] EMPTY_STRING_ARRAY = {};

	private void loadFavoritesFromPreferences() {
		// A null return means nothing is stored yet, and the set is left empty.
		String[] favorites = mEnginePreferences.getStringArray(PREF_KEY_FAVORITES, null);
		if (favorites != null) {
			mFavorites.clear();
			mFavorites.addAll(Arrays.asList(favorites));
		}
	}
	
	private boolean saveFavoritesToPreferences() {
		// Writes the whole set every time; the commit result tells callers whether it was
		// persisted.
		return mEnginePreferences.edit().putStringArray(PREF_KEY_FAVORITES, mFavorites.toArray(EMPTY_STRING_ARRAY)).commit();
	}

	public boolean isLoading() {
		// Utilisation refreshes are not tracked, so this can be false while one is still running.
		return mIsLoadingGarages || mIsLoadingZones;
	}

	/**
	 * The result follows the order of idArray and skips unknown ids; a duplicate id yields the
	 * same garage twice.
	 */
	public List<Garage> getGaragesByIdArray(String[] idArray) {
		List<Garage> result = new ArrayList<Garage>();
		Garage g;
		for (String id : idArray) {
			g = mGarages.get(id);
			if (g != null)
				result.add(g);
		}
		return result;
	}

	/**
	 * Carries one ErrorCode to observers through onError: NO_GARAGE_DATA when a garage refresh
	 * fails with no garages held, and OLD_GARAGE_DATA when it fails after more than thirty days
	 * without a success.
	 */
	public static class ParkingEngineError {
		public ParkingEngineError(ErrorCode ec) {
			error_code = ec;
		}
		public ErrorCode error_code;
		
		public enum ErrorCode {
			OLD_GARAGE_DATA,
			NO_GARAGE_DATA
		}
	}

}
