/*
 * Shows a list of parking garages, either those inside a map region or the user's favorites,
 * depending on the mode passed in the starting intent. onCreate reads the intent extras and the
 * stored preferences, then builds the list from the shared ParkingEngine singleton. It registers
 * as an engine observer and as a preference listener, and unregisters both in onDestroy. Engine
 * callbacks and preference changes rebuild or refresh the adapter, re-sort the garage list in
 * place and switch which of the list, empty text or progress bar is visible. The sort order (price
 * or distance) is toggled by a button and saved in the preferences.
 */
package at.talvenex.android.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.talvenex.android.parking.model.Garage;
import at.talvenex.android.parking.model.ParkingDataType;
import at.talvenex.android.parking.model.ParkingEngine;
import at.talvenex.android.parking.model.ParkingEngineObserver;
import at.talvenex.android.parking.util.GaragePriceComparator;
import at.talvenex.android.parking.util.NearestGarageComparator;
import at.talvenex.android.parking.view.ParkingGarageAdapter;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import com.google.android.maps.GeoPoint;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.acra.ErrorReporter;

import pepper.android.content.SharedPreferences;
import pepper.android.map.MapRegion;
import pepper.android.widget.ErrorDialog;

public class ParkingListActivity extends Activity {

	// intent key constants
	public static final String INTENT_KEY__LIST_MODE = "list_mode";
	
	/**
	 * Current position as integer extras, as GeoPoint takes them; optional, and only needed for
	 * distance sorting.
	 */
	public static final String INTENT_KEY__CUR_POS_LAT = "cur_pos_lat";
	public static final String INTENT_KEY__CUR_POS_LON = "cur_pos_lon";
	
	/**
	 * All four region extras are required in MAP mode, otherwise the activity finishes.
	 */
	public static final String INTENT_KEY__REGION_CENTER_LAT = "region_center_lat";
	public static final String INTENT_KEY__REGION_CENTER_LON = "region_center_lon";	
	public static final String INTENT_KEY__REGION_SPAN_LAT = "region_span_lat";
	public static final String INTENT_KEY__REGION_SPAN_LON = "region_span_lon";
	
	// private fields
	private static final int LAT_LON_DEFVALUE = 200000000;
	
	/**
	 * Parsed from the INTENT_KEY__LIST_MODE string extra and drives which garages are loaded and
	 * how empty lists are shown.
	 */
	private ListMode mMode;
	/**
	 * Only assigned in MAP mode; passed to the engine to select garages.
	 */
	private MapRegion mRegion;
	/**
	 * Stays null when the position extras are missing or invalid, which forces sorting by price.
	 */
	private GeoPoint mCurPos;
	
	// parking preferences
	private ParkingPreferenceListener mParkingPrefListener;
	/**
	 * Registered with mParkingPrefListener in onCreate and unregistered in onDestroy.
	 */
	SharedPreferences mParkingPreferences;
	/**
	 * Passed both to every new adapter and to the price comparator, so a change needs a new
	 * adapter and a re-sort.
	 */
	private boolean mPriceHourNotMonth;
	/**
	 * Saved under mSortPrefKey whenever the sort button toggles it.
	 */
	private boolean mSortPriceNotDistance;
	
	// other preferences
	android.content.SharedPreferences mPreferences;
	/**
	 * Filled by getPreferenceData, and reused by onSortBtnClicked to store the sort order.
	 */
	private String mSortPrefKey;	
	
	// list / view fields
	private List<Garage> mGarages;
	private ParkingEngine mEngine;
	private ParkingGarageAdapter mAdapter;

	// observer for changes in garage data
	private ParkingEngineObserver mEngineObserver = new ParkingEngineObserver() {

		// For garage data, rebuilds the list from the engine: a fresh region query in MAP mode,
		// the favorites in FAV mode.
		public void dataInvalidated(ParkingDataType type) {

			Log.v(this, "data invalidated: " + type);

			if (type == ParkingDataType.GARAGE) {

				switch (mMode) {
				case MAP:
					mGarages = mEngine.getGaragesByMapRegion(mRegion);
					mAdapter = new ParkingGarageAdapter(
							ParkingListActivity.this, R.layout.parking__list_item, R.id.parking__list_item_title,
							mGarages, mPriceHourNotMonth, mCurPos);
					vList.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					updateListState();
					break;
				case FAV:
					updateFavoritesOnList();
					updateListState();
					break;
				}

			}
			// Runs for every data type, so any invalidation re-sorts whatever list is current.
			sortList();
		}

		// MAP mode keeps the same list object and only redraws it, while FAV mode fetches the
		// favorites again and re-sorts, since the favorite set itself may differ.
		public void dataChanged(ParkingDataType type) {
			
			Log.v(this, "data changed: " + type);
			
			if (type == ParkingDataType.GARAGE) {
				switch (mMode) {
				case MAP:
					mAdapter.notifyDataSetChanged();
					updateListState();
					break;
				case FAV:
					updateFavoritesOnList();
					sortList();
					updateListState();
					break;
				}
			}
		}

		// Each dialog is shown inside its own try block, so an exception while building or showing
		// it is reported through ErrorReporter instead of being thrown from the callback.
		public void onError(ParkingEngine.ParkingEngineError e) {

			switch (e.error_code) {
			case OLD_GARAGE_DATA:
				try {
					ErrorDialog.newDialog(ParkingListActivity.this, R.string.parking__dialog_old_garagedata_title, R.string.parking__dialog_old_garages_message)
							.show();
				} catch (Exception ex) {
					ErrorReporter.getInstance().handleSilentException(ex);
				}
				break;
			case NO_GARAGE_DATA:
				try {
					ErrorDialog.newDialog(ParkingListActivity.this, R.string.parking__dialog_no_data_title, R.string.parking__dialog_no_data_msg)
							.show();
				} catch (Exception ex) {
					ErrorReporter.getInstance().handleSilentException(ex);
				}
				break;
			}
		}
	};

	// view fields
	private ImageButton vSortButton;
	private TextView vHeaderTitle;
	private ListView vList;
	private TextView vEmptyListView;
	private ProgressBar vLoadingProgress;

	// preference listener as inner class, so we can use class members
	private class ParkingPreferenceListener implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Only the price-type key is handled; the adapter is rebuilt because the price flag is a
		 * constructor argument, and the list is re-sorted because the price order depends on that
		 * flag.
		 */
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {

			Log.v(this, "preference change: " + key);
			if (key.equals(getString(R.string.parking__pref_key_pricedaymonth))) {
				getPreferenceData();
				Log.v(this, "priceHourNotMonth: " + mPriceHourNotMonth);

				mAdapter = new ParkingGarageAdapter(ParkingListActivity.this,
						R.layout.parking__list_item, R.id.parking__list_item_title, mGarages, mPriceHourNotMonth, mCurPos);
				vList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				sortList();
			}

		}

	}

	// view listener fields
	private AdapterView.OnItemClickListener vListItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			

			// Items are Garage objects; only the garage id is handed to the details screen.
			Garage garage = (Garage) parent.getItemAtPosition(position);
			Intent detailIntent = new Intent(ParkingListActivity.this,
					ParkingDetailsActivity.class);
			detailIntent.putExtra(ParkingDetailsActivity.INTENT_KEY__GARAGE_ID, garage.getId());
			startActivity(detailIntent);
		}
	};
	
	// on create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initViews needs mMode and mRegion from getIntentData and the price flag
		// from getPreferenceData, and the views must be found before they are initialized.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking__list_activity);
		
		// ---------------------------------
		// get engine instance and register listener
		mEngine = ParkingEngine.instance();
		mEngine.registerEngineObserver(mEngineObserver);		
		
		// ---------------------------------
		// get intent fields
		getIntentData();
		
		// ---------------------------------
		// get preferences
		getPreferenceData();
		
		// ---------------------------------
		// create preference listener
		mParkingPrefListener = new ParkingPreferenceListener();
		
		// get shared preferences
		mParkingPreferences = SharedPreferences.getContextPreferences(this, getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		mParkingPreferences.registerOnSharedPreferenceChangeListener(mParkingPrefListener);
		
		// ---------------------------------
		// get views and initialize them
		findViews();
		initViews();

	}

	/**
	 * Replaces both the list and the adapter with the engine's current favorites; it does not
	 * sort, so callers call sortList afterwards.
	 */
	protected void updateFavoritesOnList() {
		mGarages = mEngine.getFavoriteGarages();
		mAdapter = new ParkingGarageAdapter(ParkingListActivity.this, R.layout.parking__list_item,
				R.id.parking__list_item_title, mGarages, mPriceHourNotMonth, mCurPos);
		vList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from onCreate so the engine and preferences stop calling back
		// into this activity.
		mEngine.unregistereEngineObserver(mEngineObserver);
		mParkingPreferences.unregisterOnSharedPreferenceChangeListener(mParkingPrefListener);
	}

	private void getIntentData() {
		
		Intent i = getIntent();
		
		// get list mode
		if (i.hasExtra(INTENT_KEY__LIST_MODE)) {
			String mode = i.getStringExtra(INTENT_KEY__LIST_MODE);
			try {
				// valueOf requires the exact enum name, so "MAP" and "FAV" are the only accepted
				// values.
				this.mMode = ListMode.valueOf(mode);
			} catch (Exception e) {
				Log.e(this, "could not create ListNode value from: " + mode);
				Log.e(this, e);
				finish();
			}
		} else {
			Log.e(this, "no list mode specified");
			finish(); // missing mode parameter
		}

		// get map region if needed and specified
		if (mMode == ListMode.MAP) {
			if (i.hasExtra(INTENT_KEY__REGION_CENTER_LAT)
					&& i.hasExtra(INTENT_KEY__REGION_CENTER_LON)
					&& i.hasExtra(INTENT_KEY__REGION_SPAN_LAT)
					&& i.hasExtra(INTENT_KEY__REGION_SPAN_LON)) {

				// The sentinel doubles as the default, so a center such as (48200000, 16370000) is
				// accepted, while a value at or above 200000000 is rejected; missing spans default
				// to 0.
				int regCentLat = i.getIntExtra(INTENT_KEY__REGION_CENTER_LAT,
						LAT_LON_DEFVALUE);
				int regCentLon = i.getIntExtra(INTENT_KEY__REGION_CENTER_LON,
						LAT_LON_DEFVALUE);

				// check region center values
				if (regCentLat < LAT_LON_DEFVALUE
						&& regCentLon < LAT_LON_DEFVALUE) {
					GeoPoint regCenter = new GeoPoint(regCentLat, regCentLon);
					mRegion = new MapRegion(regCenter, i.getIntExtra(
							INTENT_KEY__REGION_SPAN_LAT, 0), i.getIntExtra(
							INTENT_KEY__REGION_SPAN_LON, 0));
				} else {
					Log.e(this, "map region center values not valid [" + regCentLat + ", " + regCentLon + "]");
					finish();
				}
			} else {
				Log.e(this, "insufficient map region parameters");
				finish(); // necessary map parameters for map mode not set
			}

		}

		// A missing or invalid position only logs a warning, because the list can still be sorted
		// by price.
		if (i.hasExtra(INTENT_KEY__CUR_POS_LAT)
				&& i.hasExtra(INTENT_KEY__CUR_POS_LON)) {

			int lat = i.getIntExtra(INTENT_KEY__CUR_POS_LAT, LAT_LON_DEFVALUE);
			int lon = i.getIntExtra(INTENT_KEY__CUR_POS_LON, LAT_LON_DEFVALUE);

			if (lat < LAT_LON_DEFVALUE && lon < LAT_LON_DEFVALUE) {
				mCurPos = new GeoPoint(lat, lon);
			} else {
				Log.w(this, "current position parameters not valid");
			}

		} else {
			Log.w(this, "missing current position");
		}
		
		
		
	}

	/**
	 * The price type is stored as a string and parsed with Boolean.parseBoolean, so a missing key
	 * gives true and any text other than "true" (ignoring case) gives false; the sort order is a
	 * real boolean defaulting to price.
	 */
	private void getPreferenceData() {
		
		String parkingPrefId = getString(R.string.parking__preferences);
		String priceTypeKey = getString(R.string.parking__pref_key_pricedaymonth);
		mSortPrefKey = getString(R.string.parking__pref_key_sort_order);
		
		mPreferences = getSharedPreferences(parkingPrefId, Context.MODE_PRIVATE);
		String priceDayPref = mPreferences.getString(priceTypeKey, "true");
		Log.v(this, "PriceDayMonthPreference value: " + priceDayPref);
		mPriceHourNotMonth = Boolean.parseBoolean(priceDayPref);
		Log.v(this, "mPriceDayNotMonth: " + mPriceHourNotMonth);
		
		// sort order prefs
		mSortPriceNotDistance = mPreferences.getBoolean(mSortPrefKey, true);
		
	}

	private void findViews() {
		vList = (ListView) findViewById(R.id.parking__list_activity_list);		
		vSortButton = (ImageButton) findViewById(R.id.parking__list_activity_sort_btn);		
		vHeaderTitle = (TextView) findViewById(R.id.parking__list_activity_header_title);	
		vEmptyListView = (TextView) findViewById(R.id.parking__list_activity_empty_list);
		vLoadingProgress = (ProgressBar) findViewById(R.id.parking__list_activity_loading);
	}

	/**
	 * Sets the header for the mode, loads the garages, attaches the adapter, then sorts and picks
	 * the visible view.
	 */
	private void initViews() {
		
		// list header title
		String headerTitle = null;
		switch(mMode) {
		case MAP:
			headerTitle = "Parkgaragen"; //TODO: hardcoded string 
			break;
		case FAV:
			headerTitle = "Favoriten"; //TODO: hardcoded string
			break;
		}
		vHeaderTitle.setText(headerTitle);
		
		// register listeners
		vList.setOnItemClickListener(vListItemClickListener);

		// initialize list and adapter
		if (mMode == ListMode.MAP) {
			// mGarages is later sorted in place by sortList.
			mGarages = mEngine.getGaragesByMapRegion(mRegion);
		} else if (mMode == ListMode.FAV) {
			mGarages = mEngine.getFavoriteGarages();
		}

		mAdapter = new ParkingGarageAdapter(ParkingListActivity.this,
				R.layout.parking__list_item, R.id.parking__list_item_title,
				mGarages, mPriceHourNotMonth, mCurPos);
		vList.setAdapter(mAdapter);
		
		// sort list
		sortList();
		
		// update list state
		updateListState();
	}

	// options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.parking__listactivity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		// Changes made in the settings screen come back through ParkingPreferenceListener.
		if (item.getItemId() == R.id.parking__listactivity_menu_settings) {
			Intent prefIntent = new Intent(getApplicationContext(),
					ParkingSettingsActivity.class);
			startActivity(prefIntent);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;

	}

	/**
	 * Has the public void (View) signature that a layout onClick attribute needs; it toggles the
	 * order, re-sorts at once, then stores the new order with a synchronous commit.
	 */
	public void onSortBtnClicked(View v) {
		mSortPriceNotDistance = !mSortPriceNotDistance;
		sortList();
		mPreferences.edit().putBoolean(mSortPrefKey, mSortPriceNotDistance).commit();
	}

	/**
	 * Without a position the order is forced to price in memory, for example after a saved
	 * distance order; this forced value is only stored if the sort button is pressed.
	 */
	private void sortList() {
		
		if (mCurPos == null) {
			// sort only by price if no current pos was set		
			mSortPriceNotDistance = true;
		}
		
		if (mSortPriceNotDistance) {
			// The comparator gets the current time in a calendar whose week starts on Monday.
			GregorianCalendar now = new GregorianCalendar();
			now.setFirstDayOfWeek(Calendar.MONDAY);
			now.setTimeInMillis(System.currentTimeMillis());			
			Collections.sort(mGarages, new GaragePriceComparator(mPriceHourNotMonth, now));
		} else {
			Collections.sort(mGarages, new NearestGarageComparator(mCurPos));
		}

		// notify adapter
		mAdapter.notifyDataSetChanged();

		// update sort button
		updateSortButton();
	}

	/**
	 * The icon shows the active order: the euro icon for price, the km icon for distance.
	 */
	private void updateSortButton() {

		if (mSortPriceNotDistance) {
			vSortButton.setImageResource(R.drawable.talvenex__euro_sortlist_button_statelist);
		} else {
			vSortButton.setImageResource(R.drawable.talvenex__km_sortlist_button_statelist);
		}

	}
	
	/**
	 * Hides all three views first, then shows exactly one: the progress bar while the engine loads
	 * with nothing to show, else the list, or the empty text for empty favorites.
	 */
	private void updateListState() {
		
		Log.v(this, "updating list state");
		
		// set initial visibility
		vList.setVisibility(View.GONE);
		vEmptyListView.setVisibility(View.GONE);
		vLoadingProgress.setVisibility(View.GONE);
		
		// check visibility..
		
		// adapter null or empty and engine loading
		if ((mAdapter == null || mAdapter.isEmpty()) && mEngine.isLoading()) {
			
			Log.v(this, "engine is loading...");
			
			// show loading progress
			vLoadingProgress.setVisibility(View.VISIBLE);
			
		} else {
			
			// check for favorites empty
			if (mMode == ListMode.FAV) {
				
				// Only FAV mode shows the empty text; an empty MAP list is still shown as a list.
				if (mAdapter == null || mAdapter.isEmpty()) { // no favorites..
					Log.v(this, "favorites are empty..");
					// set text and show
					vEmptyListView.setVisibility(View.VISIBLE);
				} else { // favorites not empty...
					Log.v(this, "showing list..");
					vList.setVisibility(View.VISIBLE);
				}
			} else {
				Log.v(this, "showing list..");
				vList.setVisibility(View.VISIBLE);
			}
		}

	}
	
	// enumerations
	public enum ListMode {
		/**
		 * Constant names must match the INTENT_KEY__LIST_MODE string extra sent by callers.
		 */
		MAP,
		FAV
	}
	
}
