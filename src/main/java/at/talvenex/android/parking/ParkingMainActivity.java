package at.talvenex.android.parking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.talvenex.android.common.model.CommonDataManager;
import at.talvenex.android.common.model.SearchResultModel;
import at.talvenex.android.common.model.TextModel;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.parking.map.GarageOverlay;
import at.talvenex.android.parking.map.GarageOverlayItem;
import at.talvenex.android.parking.map.ParkingZonesOverlay;
import at.talvenex.android.parking.model.Garage;
import at.talvenex.android.parking.model.ParkingDataType;
import at.talvenex.android.parking.model.ParkingEngine;
import at.talvenex.android.parking.model.ParkingEngineObserver;
import at.talvenex.android.parking.model.ParkingZone;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.SearchDropDownArrayAdapter;
import at.talvenex.android.vw.R;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;

import java.util.List;

import org.acra.ErrorReporter;

import pepper.android.content.SharedPreferences;
import pepper.android.map.ActionMapView;
import pepper.android.map.ClusterItem;
import pepper.android.map.MapRegion;
import pepper.android.widget.ErrorDialog;

/**
 * Choice view of Garage-Search modes and context: Searchbar to search for address, city or site <br />
 * map view with garages, GPS search <br />
 * list view with all garages in current map view or around current GPS position <br />
 */
public class ParkingMainActivity extends MapActivity implements ParkingEngineObserver{

	private ActionMapView vMapView;
	/** skin searchbar, updates with auto-completions */
	private AutoCompleteTextView vSearchbar;
	/** empty placeholder/mock, shows hint search is clickable */
	private ImageView vSearchMock;
	private LinearLayout vWaitForDataOverlay;
	private GarageOverlay mGarageOverlay;
	private ParkingZonesOverlay mParkingZonesOverlay;
	private MapController mMapController;
	private MyLocationOverlay mMyLocationOverlay;
	/** singleton holder, holds loaded parking data */
	private ParkingEngine mParkingEngine;

	private List<Garage> mGarages;
	private SharedPreferences mParkingPreferences;
	private ParkingPreferenceListener mParkingPrefListener;
	private boolean mShowParkingZones;

	private List<ParkingZone> mParkingZones;
	
	//
	// INTERFACE METHODS
	//
	/**
	 * called when mapview scrolled, zoomed etc
	 */
	private ActionMapView.ContentChangeEndListener mContentMapChangedListener = new ActionMapView.ContentChangeEndListener() {
		
		@Override
		public void onContentChangeEnd(MapRegion mapRegion) {
			// Replaces the garage list with the garages for the new region. updateMapContent
			// rebuilds every pin from this list.
			mGarages = mParkingEngine.getGaragesByMapRegion(mapRegion);
			Log.d(this, "received "+mGarages.size()+" new garages");
			
			// When zones are switched off, the held list is emptied instead of being fetched.
			// updateMapContent only passes a non-empty list to the zone overlay.
			if (mShowParkingZones) {
				mParkingZones = mParkingEngine.getParkingZonesByMapRegion(mapRegion);
				Log.d(this, "Got "+mParkingZones.size()+" Parking Zones");
			}
			else if (mParkingZones != null) {
				mParkingZones.clear();
			}
			
			updateMapContent();
		}
	};

	/**
	 * called at click on parking site pin or cluster overlay
	 */
	private GarageOverlay.OnGarageItemTappedListener mOnGarageItemTappedListener = new GarageOverlay.OnGarageItemTappedListener() {

		@Override
		public void onSingleGarageItemTapped(Garage g) {
			Log.v(this, "tap on garage: "+g);
			
			Intent detailIntent = new Intent(ParkingMainActivity.this, ParkingDetailsActivity.class);
			detailIntent.putExtra(ParkingDetailsActivity.INTENT_KEY__GARAGE_ID, g.getId());
			
			ParkingMainActivity.this.startActivity(detailIntent);
		}

		@Override
		public void onGarageClusterTapped(ClusterItem c) {
			zoomAndCenter(c.getBoundingMapRegion());
		}
	};
	
	private ParkingZonesOverlay.OnParkingZoneTappedListener mOnParkingZoneTappedListener = new ParkingZonesOverlay.OnParkingZoneTappedListener() {

		@Override
		public void onParkingZoneTapped(ParkingZone parkingZone) {
			StringBuilder title = new StringBuilder();
			List<String> bezirke = parkingZone.area.designations;
			// Joins the district designations with ", ", for example [1, 7] gives "1, 7".
			for(int i = 0; i < bezirke.size(); i++) {
				title.append(bezirke.get(i));
				if (i < bezirke.size()-1)
					title.append(", ");
			}
			title.append("\nKurzparkzone");
			
			// Any failure while building or showing the dialog is reported silently through ACRA
			// and does not end the activity.
			try {
				ErrorDialog.newDialog(ParkingMainActivity.this,
						title.toString(),
						"Gültig: "+parkingZone.time.span_text+"\nDauer: "+parkingZone.time.duration_text).show();
			} catch (Exception e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
		}
	};

	//
	// LIFECYCLE
	//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking__main_activity);
        
        // The engine is a process-wide singleton, so it is initialised only on first use. Later
        // activities reuse its loaded data.
        mParkingEngine = ParkingEngine.instance();
        if (!mParkingEngine.isInitialized()) {
        	mParkingEngine.init(this);
        }
        
        // observe data loading process
        mParkingEngine.registerEngineObserver(this);
        // observe changes at settings
        mParkingPrefListener = new ParkingPreferenceListener();
        // This file name must match the one ParkingSettingsActivity writes to, or setting changes
        // never arrive here.
        mParkingPreferences = SharedPreferences.getContextPreferences(this, getString(R.string.parking__preferences), Context.MODE_PRIVATE);
        
        // initial value setup
        mShowParkingZones = mParkingPreferences.getBoolean(getString(R.string.parking__pref_key_show_short_term), true);

        mParkingPreferences.registerOnSharedPreferenceChangeListener(mParkingPrefListener);
        
        mDataMan = CommonDataManager.instance(this);
        
        // findViews must run first, because initViews dereferences every view field.
        findViews();
        initViews();
        
        // start loading unless a load is already running
        if (!mParkingEngine.isLoading()) {
        	// Only one load at a time. If another screen already started one, this activity just
        	// waits for its callbacks.
        	mParkingEngine.refresh();
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Location tracking runs only between onResume and onPause, so no fix is requested while
    	// the screen is hidden.
    	mMyLocationOverlay.enableMyLocation();
    	
    	// The overlay is shown only while a load runs. hideWaitForData removes it once
    	// dataInvalidated arrives.
    	if (mParkingEngine.isLoading()) {
    		// show loading indicator
    		showWaitForData();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	mMyLocationOverlay.disableMyLocation();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The singleton engine would otherwise keep a reference to this destroyed activity and
    	// keep calling it.
    	mParkingEngine.unregistereEngineObserver(this);
    	mParkingPreferences.unregisterOnSharedPreferenceChangeListener(mParkingPrefListener);
    }
    
    private void findViews() {
    	vMapView = (ActionMapView) findViewById(R.id.parking__mainactivity_mapview);
    	vSearchbar = (AutoCompleteTextView) findViewById(R.id.parking__main_activity_searchbar_text);
    	vSearchMock = (ImageView) findViewById(R.id.parking__main_activity_searchbar_mock);
    	vWaitForDataOverlay = (LinearLayout) findViewById(R.id.parking__main_activity_waitfordata_overlay);
    }
    
    private void initViews() {
    	vSearchbar.setOnItemClickListener(onSearchSuggestionClickListener);
    	vSearchbar.setTextColor(Color.LTGRAY);
    	vSearchbar.setVisibility(View.GONE);
    	vSearchbar.addTextChangedListener(mSearchTextWatcher);
    	vSearchbar.setOnEditorActionListener(onSearchbarEnterPressed);
    	vSearchbar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    	
    	// Density scale relative to 160 dpi, for example 240 dpi gives 1.5.
    	mGarageOverlay = new GarageOverlay(this, vMapView, getResources().getDisplayMetrics().densityDpi / 160f, 
    			getResources().getDrawable(R.drawable.sites__pin_site),
    			Gravity.BOTTOM);
    	mGarageOverlay.addOnItemTappedListener(mOnGarageItemTappedListener);
    	
    	mParkingZonesOverlay = new ParkingZonesOverlay();
    	mParkingZonesOverlay.addOnParkingZoneTappedListener(mOnParkingZoneTappedListener);
    	
    	vMapView.addContentChangeEndListener(mContentMapChangedListener );
    	// Overlay order sets drawing order: zones at 0, garages at 1, own location at 2 on top.
    	// Each add(index) needs the lower indices to be filled already.
    	vMapView.getOverlays().add(0, mParkingZonesOverlay); // this layer should be drawn below garage markers
    	vMapView.getOverlays().add(1, mGarageOverlay);
    	
    	mMapController = vMapView.getController();
    	
    	mMyLocationOverlay = new MyLocationOverlay(this, vMapView);
    	vMapView.getOverlays().add(2, mMyLocationOverlay);
    }
    
    //
    // MENUS
    //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.parking__mainactivity_menu, menu);
    	
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;
    	
    	if (item.getItemId() == R.id.parking__mainactivity_menu_settings) {
    		Intent prefIntent = new Intent(getApplicationContext(), ParkingSettingsActivity.class);
    		startActivity(prefIntent);
    		handled = true;
    	}
    	else {
    		// handle other menu item clicks
    		handled = super.onOptionsItemSelected(item);
    	}
    	
    	return handled;
    }
    
	//
	// INTERFACE METHODS
	//
	
	/**
	 * a specific type of data have changed
	 */
	@Override
	public void dataChanged(ParkingDataType type) {
		Log.d(this, "data changed: "+type);
		invalidateViews();
	}
	
	/**
	 * all data loaded & inserted into engines' caches<br/>
	 * TODO display list & map
	 */
	@Override
	public void dataInvalidated(ParkingDataType type) {
		// Reuses the region listener so the freshly loaded garages and zones for the visible
		// region are fetched and drawn.
		mContentMapChangedListener.onContentChangeEnd(vMapView.getCurrentMapRegion());
		hideWaitForData();
    	
    	Log.d(this, "data invalidated: "+type);
	}
	
	/**
	 * problems with reception of engine data
	 */
	@Override
	public void onError(ParkingEngine.ParkingEngineError e) {

		switch (e.error_code) {
		case OLD_GARAGE_DATA:
			try {
				ErrorDialog.newDialog(this, R.string.parking__dialog_old_garagedata_title, R.string.parking__dialog_old_garages_message).show();
			} catch (Exception y) {
				ErrorReporter.getInstance().handleSilentException(y);
			}
			break;
		case NO_GARAGE_DATA:
			try {
				ErrorDialog.newDialog(this, R.string.parking__dialog_no_data_title, R.string.parking__dialog_no_data_msg).show();
			} catch (Exception y) {
				ErrorReporter.getInstance().handleSilentException(y);
			}
			break;
		default:
			break;
		}
	}
	
	//
	// MAP VIEW
	//
	
	/**
	 * add new items to overlay and invalidate map 
	 */
	private void updateMapContent() {
		mGarageOverlay.clear();
		
		for (Garage g : mGarages) {
			// GeoPoint takes microdegrees. For example 48.2082 becomes 48208200, and the cast
			// truncates toward zero.
			GeoPoint p = new GeoPoint((int) (g.getLatitude() * 1E6), (int) (g.getLongitude() * 1E6));
			
			GarageOverlayItem item = new GarageOverlayItem(p, g, this);
			mGarageOverlay.addItem(item);
		}
		
		// Called once after all items are added, not per item.
		mGarageOverlay.prepareItems();
		
		if (mParkingZones != null && mParkingZones.size() > 0)
			mParkingZonesOverlay.setParkingZones(mParkingZones);
		
		vMapView.invalidate();
	}
	
	private void invalidateViews() {
		vMapView.invalidate();
	}
	
	//
	// DATA CONTROL
	//
	private CommonDataManager mDataMan;
	
	//
	// USER INTERFACE
	//
	/**
	 * user clicked "list" button<br/>
	 * pass to {@link ParkingListActivity} in {@link ParkingListActivity.ListMode#MAP}<br/>
	 * pass arguments to linked list view
	 * 
	 * @param v the button
	 */
	public void onShowListButtonClicked(View v) {
		// pass arguments:
		// region_center_lat (int)
		// region_center_lon (int)
		// region_span_lat (int)
		// region_span_lon (int)
		// cur_pos_lat (int)
		// cur_pos_lon (int)
		
		Intent listIntent = new Intent(this, ParkingListActivity.class);
		// The mode is passed by enum name, so the receiver has to map it back with valueOf.
		listIntent.putExtra(ParkingListActivity.INTENT_KEY__LIST_MODE, ParkingListActivity.ListMode.MAP.name());
		
		MapRegion region = vMapView.getCurrentMapRegion();
		listIntent.putExtra(ParkingListActivity.INTENT_KEY__REGION_CENTER_LAT, region.getCenter().getLatitudeE6());
		listIntent.putExtra(ParkingListActivity.INTENT_KEY__REGION_CENTER_LON, region.getCenter().getLongitudeE6());
		// Spans are passed in microdegrees, like the centre.
		listIntent.putExtra(ParkingListActivity.INTENT_KEY__REGION_SPAN_LAT, region.getLatitudeSpan());
		listIntent.putExtra(ParkingListActivity.INTENT_KEY__REGION_SPAN_LON, region.getLongitudeSpan());
		
		// null until a location fix exists. The cur_pos extras are then left out, and the list
		// screen must cope with them missing.
		GeoPoint curPos = mMyLocationOverlay.getMyLocation();
		Log.v(this, "curPos: "+curPos);
		if (curPos!=null) {
			listIntent.putExtra(ParkingListActivity.INTENT_KEY__CUR_POS_LAT, curPos.getLatitudeE6());
			listIntent.putExtra(ParkingListActivity.INTENT_KEY__CUR_POS_LON, curPos.getLongitudeE6());
		}
		
		startActivity(listIntent);
	}
	
	/**
	 * user clicked "favorits" button<br/>
	 * pass to {@link ParkingListActivity} in {@link ParkingListActivity.ListMode#FAV}
	 * @param v the button
	 */
	public void onShowFavoritsButtonClicked(View v) {
		Intent favIntent = new Intent(this, ParkingListActivity.class);
		favIntent.putExtra(ParkingListActivity.INTENT_KEY__LIST_MODE, ParkingListActivity.ListMode.FAV.name());
		
		GeoPoint curPos = mMyLocationOverlay.getMyLocation();
		if (curPos != null) {
			favIntent.putExtra(ParkingListActivity.INTENT_KEY__CUR_POS_LAT, curPos.getLatitudeE6());
			favIntent.putExtra(ParkingListActivity.INTENT_KEY__CUR_POS_LON, curPos.getLongitudeE6());
		}
		
		startActivity(favIntent);
	}

	/**
	 * user clicked "center me" button<br/>
	 * At the moment: just animateTo your location<br/>
	 * TODO define to keep current zoom level
	 * 
	 * @param v
	 */
	public void onCenterMeBtnClicked(View v) {
		GeoPoint myLoc = mMyLocationOverlay.getMyLocation();
		if (myLoc != null) {
			
			mMapController.animateTo(myLoc);
		}
	}

	/**
	 * user clicked the zoom-in button
	 * @param v
	 */
	public void onZoomInButtonClicked(View v) {
		mMapController.zoomIn();
	}
	
	/**
	 * user clicked the zoom-out button
	 * @param v
	 */
	public void onZoomOutButtonClicked(View v) {
		mMapController.zoomOut();
	}


	/**
	 * user clicked the search mock<br/>
	 * replace mock by search bar view & show keyboard
	 * @param v
	 */
	public void onSearchbarMockClicked(View v) {
		activateSearch();
	}
	
	private void activateSearch() {
		vSearchMock.setVisibility(View.GONE);
		vSearchbar.setVisibility(View.VISIBLE);
		vSearchbar.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(vSearchbar, 0);
	}
	
	private void clearSearch() {
		// hide software keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(vSearchbar.getWindowToken(), 0);
		
		vSearchbar.setText("");
		vSearchbar.setVisibility(View.GONE);
		vSearchMock.setVisibility(View.VISIBLE);
	}

	//
	// SEARCH
	//
	private AdapterView.OnItemClickListener onSearchSuggestionClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(this, "onItemClicked");
			try {
				// Any failure while handling a picked suggestion is swallowed, so the dropdown
				// click never crashes the screen.
				handleSearchTrigger(parent.getItemAtPosition(position).toString());
			}
			catch (Exception e) {
				// nothing
			}
		}

	};
	/**
	 * requests auto-completions once two characters have been entered
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Completions are requested only when the text is exactly two characters long. Further
			// typing makes no new request.
			if (s.length() == 2) {
				String t = s.toString();
				
				// Retyping the same two characters, or the append/delete in
				// handleSearchCompletions, does not request again. Without this check every
				// arriving completion list would trigger a new request.
				if (!t.equals(mSearchRequestedPrefix)) {
					// The previous completion request is cancelled before a new prefix is
					// requested.
					if (mTextModelRequest != null)
						mTextModelRequest.cancel();
					
					mSearchRequestedPrefix = t;
					mTextModelRequest = mDataMan.requestTextByPrefix(mSearchRequestedPrefix, mSearchHandler);
				}
			}
		}
	};
	/**
	 * handles soft keyboard callbacks
	 */
	private TextView.OnEditorActionListener onSearchbarEnterPressed = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			
			// Only the Enter key (IME_NULL), the Done action and the Search action start a search.
			if (actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_SEARCH
				) {
				
				handleSearchTrigger(v.getText().toString());
				handled = true;
			}
			
			return handled;
		}
	};
	/** last prefix auto-completions were requested for, avoids repeated requests */
	private String mSearchRequestedPrefix = null;
	private CancelableRequest mTextModelRequest = null;
	private SearchHandler mSearchHandler = new SearchHandler();
	private SearchDropDownArrayAdapter mSearchAdapter;
	private CancelableRequest mSearchRequest = null;
	
	private void handleSearchTrigger(String query) {
		// An empty or whitespace-only query is not sent. The user is warned and the search bar is
		// reopened.
		if (query == null || query.trim().length() == 0) {
			// warn user about lack of data
			try {
				ErrorDialog.newDialog(this, getString(R.string.container__search_no_query)).show();
			} catch (Exception e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
			
			// retry to input keyboard
			activateSearch();
		}
		else {
			// The bar is hidden and the keyboard closed before the request, so the result shows on
			// an unobstructed map.
			clearSearch();
			
			// cancel ongoing request
			if (mSearchRequest != null) {
				// Only the latest search request stays active.
				mSearchRequest.cancel();
			}
			
			mSearchRequest = mDataMan.requestSearchResultByString(query, mSearchHandler);
		}
	}
	
	/**
	 * fill search auto completionlist 
	 * @param msg
	 */
	private void handleSearchCompletions(Message msg) {
		// Accepts an empty list or a list whose first element is a TextModel. Only the first
		// element is checked before the unchecked cast.
		if (msg.obj instanceof List && 
				(((List<?>) msg.obj).isEmpty() || 
						(((List<?>) msg.obj).size() > 0 && 
						((List<?>) msg.obj).get(0) instanceof TextModel)) ) {
			@SuppressWarnings("unchecked")
			List<TextModel> autoCompleteList = (List<TextModel>) msg.obj;
			
			mSearchAdapter = new SearchDropDownArrayAdapter(
					this,
					R.layout.talvenex__searchbar_dropdown_listelement,
					R.id.talvenex__searchbar_dropdown_listelement_txt,
					autoCompleteList.toArray());
			vSearchbar.setAdapter(mSearchAdapter);
			mSearchAdapter.notifyDataSetChanged();
			vSearchbar.invalidate();
			
			// force the autocomplete menu to reappear
			Editable t = vSearchbar.getText();
			t.append("_").delete(t.length() - 1, t.length());
		}
	}
	
	private void handleSearchResult(Message msg) {
		if (msg.obj instanceof SearchResultModel) {
			SearchResultModel sr = (SearchResultModel) msg.obj;
			
			MapRegion r = sr.getResultRegion();
			// The span is set before centring, so the animation ends on the result region at its
			// zoom.
			mMapController.zoomToSpan(r.getLatitudeSpan(), r.getLongitudeSpan());
			mMapController.animateTo(r.getCenter());
			
			Toast.makeText(ParkingMainActivity.this, sr.getResultSearch(), Toast.LENGTH_LONG).show();
		}
		else {
			Log.w(this, "unexpected data object: "+msg.obj);
		}
	}
	
	/**
	 * re-configures map view to display given region
	 * @param region
	 */
	private void zoomAndCenter(MapRegion region) {
		// zoom to the region's span once the animation has finished
		mMapController.animateTo(region.center, new ZoomToSpanRunnable(region.latitudeE6_span, region.longitudeE6_span));
	}
	
	/**
	 * positions parallel to {@link #hideWaitForData()} but not sure how secure this is
	 */
	private void showWaitForData() {
		vWaitForDataOverlay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * positions parallel to {@link #showWaitForData()} but not sure how secure this is
	 */
	private void hideWaitForData() {
		// keep the overlay while a load is still running
		if (!mParkingEngine.isLoading()) {
			vWaitForDataOverlay.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer. No route is drawn on this map.
		return false;
	}

	//
	// HELPER CLASSES
	//
	/**
	 * receives updates for searchbar auto-completion and search requests 
	 */
	private class SearchHandler extends ModelHandler {
		@Override
		public void handleMessage(Message msg) {
			// Only what 5 messages are used: arg1 5004 carries completions, 5005 a search result.
			// All other messages are ignored.
			if (msg.what == WHAT__DATA_DELIVERY && msg.arg1 == DATA_DELIVERY_TEXT) {
				handleSearchCompletions(msg);
			}
			else if (msg.what == WHAT__DATA_DELIVERY && msg.arg1 == DATA_DELIVERY_SEARCHRESULT) {
				handleSearchResult(msg);
			}
		}
	}
	
	/**
	 * sets search region after performing animation
	 */
	private class ZoomToSpanRunnable implements Runnable {
		private int mLatSpan;
		private int mLonSpan;

		public ZoomToSpanRunnable(int latSpan, int lonSpan) {
			mLatSpan = latSpan;
			mLonSpan = lonSpan;
		}

		@Override
		public void run() {
			mMapController.zoomToSpan(mLatSpan, mLonSpan);
		}
	}
	
	/**
	 * observes settings and handles updates<br/>
	 */
	private class ParkingPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			Log.v(ParkingPreferenceListener.this, "preference change: " + key);
			
			if (key.equals(getString(R.string.parking__pref_key_pricedaymonth))) {
				// re-calculate prices from "day" to "month" or vice versa
				mGarageOverlay.prepareItems();
			}
			
			if (key.equals(getString(R.string.parking__pref_key_show_short_term))) {
				// Reads the new value with the same default as onCreate, then reruns the region
				// listener so zones are fetched or cleared at once.
				mShowParkingZones = prefs.getBoolean(key, true);
				mContentMapChangedListener.onContentChangeEnd(vMapView.getCurrentMapRegion());
			}
		}
	}
}
