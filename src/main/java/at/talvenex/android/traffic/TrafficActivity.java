/*
 * Shows traffic information, traffic-flow lines, webcams and an optional route on a map. Data is
 * fetched asynchronously through a data manager, and the replies arrive as messages on an inner
 * handler. Map movements, lifecycle callbacks, menu actions, a periodic timer and layer selection
 * all issue cancelable requests. Each delivery stores its data in fields, sets a dirty flag (TI,
 * route or QOT) and calls refreshMapView, which removes the data overlays, rebuilds only the
 * flagged ones and re-adds them in a fixed stacking order. Route mode begins when a requested
 * route arrives and replaces region-wide traffic requests with route-specific ones, while a shared
 * cache keeps route and region state across restarts.
 */
package at.talvenex.android.traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import at.talvenex.android.common.model.SearchResultModel;
import at.talvenex.android.common.model.TextModel;
import at.talvenex.android.container.R;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.drawable.TrafficClusterItemMarker;
import at.talvenex.android.traffic.map.PolylineOverlay;
import at.talvenex.android.traffic.map.RouteItemizedOverlay;
import at.talvenex.android.traffic.map.TrafficClusterOverlay;
import at.talvenex.android.traffic.map.TrafficClusterOverlay.OnItemTappedListener;
import at.talvenex.android.traffic.map.TrafficOverlayItem;
import at.talvenex.android.traffic.map.TrafficWebcamOverlayItem;
import at.talvenex.android.traffic.model.TrafficDataCache;
import at.talvenex.android.traffic.model.TrafficDataManager;
import at.talvenex.android.traffic.model.TrafficInformationModel;
import at.talvenex.android.traffic.model.TrafficLocationModel;
import at.talvenex.android.traffic.model.TrafficModel;
import at.talvenex.android.traffic.model.TrafficPolyPointModel;
import at.talvenex.android.traffic.model.TrafficQotModel;
import at.talvenex.android.traffic.model.TrafficQotPointModel;
import at.talvenex.android.traffic.model.TrafficRouteModel;
import at.talvenex.android.traffic.model.TrafficRoutePointModel;
import at.talvenex.android.traffic.model.TrafficTypeModel;
import at.talvenex.android.traffic.model.TrafficTypeModel.Type;
import at.talvenex.android.traffic.model.TrafficWebcamModel;
import at.talvenex.android.traffic.view.LayerSelectOverlayView;
import at.talvenex.android.traffic.view.LayerSelectOverlayView.OnLayerSelectOverlayStateChangedListener;
import at.talvenex.android.traffic.view.TrafficRouteOverlayView;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.SearchDropDownArrayAdapter;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ErrorReporter;

import pepper.android.map.ActionMapView;
import pepper.android.map.ActionMapView.ContentChangeEndListener;
import pepper.android.map.ClusterItem;
import pepper.android.map.MapRegion;
import pepper.android.widget.ErrorDialog;
import pepper.android.widget.WaitForDataOverlayView;

public class TrafficActivity extends MapActivity {

	/**
	 * Request code passed to startActivityForResult by showRouteSearchDialog; onActivityResult
	 * reacts only to this code combined with RESULT_OK.
	 */
	public static final int QUERY_ROUTE_REQUEST = 1001;

	/**
	 * Static list that refreshTrafficInformation clears and refills with the currently visible
	 * traffic information on every rebuild; being static, it is shared by every instance of this
	 * activity and outlives each one.
	 */
	public static final List<TrafficInformationModel> TI_LIST_OBJECT = new ArrayList<TrafficInformationModel>();

	/**
	 * Bundle keys written by onSaveInstanceState and read in onCreate; the from/to keys are only
	 * present when route mode was active or a route was requested.
	 */
	public static final String STATE_ROUTE_MODE = "savestateroutemode";

	public static final String STATE_ROUTE_REQUESTED = "savestaterouterequested";

	public static final String STATE_ROUTE_FROM = "savestateroutefrom";

	public static final String STATE_ROUTE_TO = "savestaterouteto";

	public static final String STATE_ZOOM_LEVEL = "savestatezoomlevel";

	public static final String STATE_CENTER_LAT = "savestatecenterlat";

	public static final String STATE_CENTER_LON = "savestatecenterlon";

	public static final String CUR_LR_LAT = "curlrlat";

	public static final String CUR_LR_LON = "curlrlon";

	public static final String CUR_UL_LAT = "curullat";

	public static final String CUR_UL_LON = "curullon";

	public static final String IN_ROUTE_MODE = "inroutemode";

	private Resources mResources;

	private ActionMapView mActionMapView;

	private MyLocationOverlay mMyLocationOverlay;

	private PolylineOverlay mPolyLineOverlay;

	private PolylineOverlay mRouteOverlay;

	private PolylineOverlay mQOTFreeOverlay;

	private PolylineOverlay mQOTHeavyOverlay;

	private PolylineOverlay mQOTJamOverlay;

	private TrafficClusterOverlay<TrafficOverlayItem> mTrafficInfoOverlay;

	private RouteItemizedOverlay mRoutePinOverlay;

	private LayerSelectOverlayView mLayerSelectView;

	private WaitForDataOverlayView mWaitForData;

	private TrafficRouteOverlayView mRouteView;

	private TextView mTrafficDataOutdated;

	private TextView mClusterAlthoughMaxZoomOverlay;

	private ImageView mSearchMock;

	private AutoCompleteTextView mSearchbar;

	private TrafficDataManager mDataMan;

	private TrafficDataCache mDataCache;

	private SearchDropDownArrayAdapter mSearchAdapter;

	private List<Overlay> mMapOverlays;

	private List<TrafficTypeModel.Type> mSelectedTypes;

	/**
	 * Minimum latitude difference, in E6 units, that the next line point must exceed to be drawn;
	 * refreshMapView derives it as six pixels' worth of the current map height, and tooClose
	 * compares against it.
	 */
	private int mLatDistance;

	/**
	 * Longitude counterpart of mLatDistance, derived from the map width.
	 */
	private int mLonDistance;

	/**
	 * Null whenever no automatic refresh runs; startRefreshTimer only creates a timer while this
	 * is null, and onStop cancels it and resets it to null.
	 */
	private Timer mRefreshTimer = null;

	/*
	 * We need the CancelableRequest handles, so we can be sure that we only
	 * have one single of the same requests active at one time (especially on
	 * remaining requests after having selected a route)
	 */
	private CancelableRequest mTIForMapRegionRequest = null;

	/**
	 * Request for traffic information along the route, replaced and cancelled on every map move
	 * while in route mode.
	 */
	private CancelableRequest mRouteTIRequest = null;

	/**
	 * Request for the route's line points within the visible region, replaced the same way as
	 * mRouteTIRequest.
	 */
	private CancelableRequest mRoutePointsRequest = null;

	/**
	 * Region-wide traffic-flow request; it is issued in both normal and route mode, so it is
	 * cancelled before every reissue.
	 */
	private CancelableRequest mQOTRequest = null;

	private CancelableRequest mWCRequest = null;

	/**
	 * Request for autocomplete suggestions issued by the search text watcher for a two-character
	 * prefix.
	 */
	private CancelableRequest mTextModelRequest = null;

	private CancelableRequest mSearchRequest = null;

	/**
	 * Becomes true once a requested route has been delivered; it selects route-specific requests
	 * in the map listener and blocks region traffic-information deliveries.
	 */
	private boolean mInRouteMode = false;

	/**
	 * True between sending a route query and receiving the route; the DATA_DELIVERY_ROUTE case
	 * only accepts a route while this is set.
	 */
	private boolean mRouteRequested = false;

	/**
	 * Dirty flag: refreshMapView rebuilds the traffic-information and webcam overlay only when
	 * this is set, then clears it.
	 */
	private boolean mTIRefresh = false;

	/**
	 * Dirty flag for rebuilding the route polyline, consumed and cleared by refreshMapView.
	 */
	private boolean mRouteRefresh = false;

	/**
	 * Dirty flag for rebuilding the three traffic-flow overlays, consumed and cleared by
	 * refreshMapView.
	 */
	private boolean mQOTRefresh = false;

	/**
	 * Set when a route arrives so that the first batch of route points hides the wait overlay once
	 * and zooms the map to the route bounds.
	 */
	private boolean mWaitingForFirstRoutePointsArrival = false;

	/**
	 * Set when a route arrives so that only the first delivery of route traffic information counts
	 * toward hiding the wait overlay.
	 */
	private boolean mWaitingForFirstRouteInformationArrival = false;

	private String mRouteFrom = null;

	private String mRouteTo = null;

	/**
	 * Number of outstanding replies still expected before the wait overlay may hide;
	 * addUpdateCount raises it and requestHideWaitForData lowers it, never below zero.
	 */
	private int mPendingUpdates = 0;

	/**
	 * True only between onResume and onPause; showTIRefreshFailedDialog shows nothing while it is
	 * false.
	 */
	private boolean canShowDialogs = false;

	/**
	 * Created during field initialisation so that every listener and request below can hand it out
	 * as the reply target.
	 */
	private TrafficActivityHandler mModelHandler = new TrafficActivityHandler(
			this);

	/*
	 * CollectionLists for Traffic Data from the DataManager
	 */
	private Set<TrafficInformationModel> mTrafInfSet = null;

	/**
	 * One list per traffic type, indexed by the type's ordinal and filled by onCreate;
	 * buildSubLists files each model under every type it carries, so a model can sit in several
	 * lists.
	 */
	private List<List<TrafficInformationModel>> mLayerTrafInfLists = new ArrayList<List<TrafficInformationModel>>(
			Type.values().length);

	/**
	 * Route model received with DATA_DELIVERY_ROUTE; it issues the route's point, information and
	 * address requests and stays null until a route arrives.
	 */
	private TrafficRouteModel tRM = null;

	private List<TrafficRoutePointModel> mRoutePointsList = null;

	private List<TrafficQotModel> mQotList = null;

	private List<TrafficWebcamModel> mWebcamList = null;

	/**
	 * Set only when onCreate received a saved bundle; requestMapRefresh then refreshes both the
	 * map data and the route instead of the route alone.
	 */
	private boolean mRecoveredWithSavedInstanceState = false;

	/**
	 * Last two-character prefix sent for suggestions, so that returning to the same prefix does
	 * not send a second request.
	 */
	private String mSearchRequestedPrefix = null;

	// /////////////////////////////////////////////////////////////////////////////
	// // ----------- BEGIN LISTENERS BEGIN ------------------ // /
	// listeners:

	private ErrorDialog mTIRefreshErrorDialog;

	/**
	 * Runs after every map pan or zoom with the new visible region; in normal mode it refetches
	 * region traffic information, traffic flow and webcams, and in route mode it refetches route
	 * points, route information and traffic flow.
	 */
	private ContentChangeEndListener onMapContentChangedListener = new ContentChangeEndListener() {

		@Override
		public void onContentChangeEnd(MapRegion mapRegion) {
			// The region is cached first so that onStart can move the map back to it after the
			// activity has been stopped.
			mDataCache.setCurrentMapRegion(mapRegion);
			if (!mInRouteMode) {
				if (mTIForMapRegionRequest != null) {
					// cancel older running request for this mapRegion:
					// everyplace where the new mapRegion might change, we
					// are taking care of cancelling the remaining previous
					// request
					mTIForMapRegionRequest.cancel();
				}
				mTIForMapRegionRequest = mDataMan
						.requestTrafficInformationForMapRegion(mapRegion,
								mModelHandler);
				if (mQOTRequest != null) {
					mQOTRequest.cancel();
				}
				mQOTRequest = mDataMan.requestQOTForMapRegion(mapRegion,
						mModelHandler);
				if (mWCRequest != null) {
					mWCRequest.cancel();
				}
				mWCRequest = mDataMan.requestWebcamsForMapRegion(mapRegion,
						mModelHandler);
			} else {
				// Until a route model has been delivered, route mode issues no requests at all for
				// the new region.
				if (tRM != null) {
					if (mRoutePointsRequest != null) {
						mRoutePointsRequest.cancel();
					}
					mRoutePointsRequest = tRM.requestLinePointsByMapRegion(
							mapRegion, mModelHandler);
					if (mRouteTIRequest != null) {
						mRouteTIRequest.cancel();
					}
					mRouteTIRequest = tRM.requestInformationsByMapRegion(
							mapRegion, mModelHandler);
					if (mQOTRequest != null) {
						mQOTRequest.cancel();
					}
					// Traffic flow is still requested for the whole region in route mode, not just
					// along the route.
					mQOTRequest = mDataMan.requestQOTForMapRegion(mapRegion,
							mModelHandler);
				}
			}
		}
	};

	/**
	 * Receives taps from the cluster overlay: a single traffic item opens its detail screen, a
	 * webcam opens the webcam screen with its link as intent data, and a cluster zooms in.
	 */
	private OnItemTappedListener onTrafficItemTappedListener = new OnItemTappedListener() {

		@Override
		public void onSingleTrafficItemTapped(TrafficModel tM) {
			if (tM instanceof TrafficInformationModel) {
				startDetailActivity(((TrafficInformationModel) tM).getTalvenexId());
			}
			else if (tM instanceof TrafficWebcamModel) {
				Intent i = new Intent(TrafficActivity.this, TrafficWebcamActivity.class);
				// Any exception while parsing the link or starting the activity is turned into a
				// toast instead of propagating.
				try {
					i.setData(Uri.parse(((TrafficWebcamModel)tM).getLink().toString()));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(TrafficActivity.this, "Ungültige URL vom Server erhalten.", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onClusterTrafficItemTapped(ClusterItem cI) {
			// Zooming to the cluster's bounding region spreads its members apart so they can be
			// tapped individually.
			zoomAndCenter(cI.getBoundingMapRegion());
		}

	};

	private TextWatcher mSearchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// A request is only sent at exactly two characters; longer input keeps the suggestions
			// from that prefix. Typing "Wi" requests them, "Wie" sends nothing, and deleting back
			// to "Wi" matches the stored prefix, so nothing is resent either.
			if (s.length() == 2) {
				String t = s.toString();
				if (!t.equals(mSearchRequestedPrefix)) {
					if (mTextModelRequest != null) {
						mTextModelRequest.cancel();
					}
					mSearchRequestedPrefix = t;
					mTextModelRequest = mDataMan.requestTextByPrefix(
							mSearchRequestedPrefix, mModelHandler);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	private OnEditorActionListener onSearchbarEnterPressed = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// IME_NULL covers the hardware Enter key, and the other two cover the soft-keyboard
			// Done and Search actions.
			if (actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_SEARCH) {
				handleSearchTrigger(v.getText().toString());
				handled = true;
			}
			return handled;
		}
	};

	private OnItemClickListener onSearchSuggestionClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d(this, "onItemClicked");
			// Suggestion entries whose lookup or conversion throws are ignored, so a bad entry
			// leaves the search bar as it was.
			try {
				handleSearchTrigger(parent.getItemAtPosition(position)
						.toString());
			} catch (Exception e) {
				// ignore invalid suggestion entries
			}
		}
	};

	private OnLayerSelectOverlayStateChangedListener mOnLayerSelectStateChangedListener = new OnLayerSelectOverlayStateChangedListener() {

		@Override
		public void onSelectLayerOverlayStateChanged(List<Type> state) {
			// The selection is stored and cached, then the rebuild is posted as a message rather
			// than run directly, so it happens after this callback returns.
			mSelectedTypes = state;
			mDataCache.setCheckedTypes(mSelectedTypes);
			Message.obtain(mModelHandler, TrafficActivityHandler.CHECKBOX_UPDATE)
					.sendToTarget();
		}
	};

	// -----------
	// END LISTENERS:
	// / END LISTENERS /////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic__mainactivity);

		// State from a recreated activity: the route flags always, and the route endpoints only
		// under the same condition onSaveInstanceState used when writing them.
		if (savedInstanceState != null) {
			mRecoveredWithSavedInstanceState = true;
			mInRouteMode = savedInstanceState.getBoolean(STATE_ROUTE_MODE);
			mRouteRequested = savedInstanceState
					.getBoolean(STATE_ROUTE_REQUESTED);
			if (mInRouteMode || mRouteRequested) {
				mRouteFrom = savedInstanceState.getString(STATE_ROUTE_FROM);
				mRouteTo = savedInstanceState.getString(STATE_ROUTE_TO);
			}
		}

		mResources = getResources();

		// Both the data manager and the cache are shared instances, so their state survives this
		// activity being recreated.
		mDataMan = TrafficDataManager.instance(this);
		mDataCache = TrafficDataCache.instance();

		mActionMapView = (ActionMapView) findViewById(R.id.traffic__mainactivity_mapview);
		mActionMapView.addContentChangeEndListener(onMapContentChangedListener);

		mMyLocationOverlay = new MyLocationOverlay(this, mActionMapView);
		mActionMapView.getOverlays().add(mMyLocationOverlay);

		// Adding at each ordinal in ascending order is the same as appending, which leaves exactly
		// one list per type at the index get(t.ordinal()) later expects.
		for (Type t : Type.values()) {
			mLayerTrafInfLists.add(t.ordinal(),
					new ArrayList<TrafficInformationModel>());
		}
		mLayerSelectView = (LayerSelectOverlayView) findViewById(R.id.traffic__mainactivity_layerselect_view);
		mLayerSelectView
				.addOnLayerSelectStateChangedListener(mOnLayerSelectStateChangedListener);
		// The cache receives the layer view's initial selection, because mSelectedTypes stays null
		// until the user changes a layer.
		mDataCache.setCheckedTypes(mLayerSelectView.getSelectState());
		/*
		 * we don't need to do initial refresh because we just call this from
		 * onStart()
		 */
		mWaitForData = (WaitForDataOverlayView) findViewById(R.id.traffic__mainactivity_waitfordata_view);
		mRouteView = (TrafficRouteOverlayView) findViewById(R.id.traffic__mainactivity_routeoverlay_view);
		mTrafficDataOutdated = (TextView) findViewById(R.id.traffic__mainactivity_trafficdataoutdated_view);
		mClusterAlthoughMaxZoomOverlay = (TextView) findViewById(R.id.traffic__mainactivity_clusteroveray_view);
		mSearchMock = (ImageView) findViewById(R.id.traffic__mainactivity_searchbar_mock);
		mSearchbar = (AutoCompleteTextView) findViewById(R.id.traffic__mainactivity_searchfield);
		// The real search field starts hidden behind the mock image; activateSearch and
		// clearSearch swap the two.
		mSearchbar.setOnItemClickListener(onSearchSuggestionClickListener);
		mSearchbar.setTextColor(Color.LTGRAY);
		mSearchbar.setVisibility(View.GONE);
		mSearchbar.addTextChangedListener(mSearchTextWatcher);
		mSearchbar.setOnEditorActionListener(onSearchbarEnterPressed);
		mSearchbar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		/*
		 * show ASFINAG explanation Dialog
		 */
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.traffic__sett_key), MODE_PRIVATE);
		// Defaults to true, so the explanation appears on every start until its checkbox has been
		// ticked once.
		boolean showExplaination = settings.getBoolean(
				getString(R.string.traffic__explanation_key), true);
		// The dialog is shown only when the package name contains a specific substring and the
		// preference still allows it.
		if (this.getPackageName().contains("asfinag") && showExplaination) {
			// condition is just to make sure that only the asfinag app gets
			// this dialog, and not the tc app
			showDialog(ASFINAG_EXPLAINATION_DIALOG);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The assignment inside the condition replaces any value restored from the bundle, so the
		// cache's route mode always wins; the endpoints are then taken from the cache.
		if (mInRouteMode = mDataCache.inRouteMode()) {
			mRouteFrom = mDataCache.getRouteFrom();
			mRouteTo = mDataCache.getRouteTo();
		}
		// Moves the map back to the region cached by the map listener when the map already has a
		// region of its own.
		if (mDataCache.getCurrentMapRegion() != null
				&& mActionMapView.getCurrentMapRegion() != null) {
			if (mDataCache.getCurrentMapRegion() != null && mActionMapView.getCurrentMapRegion() != mDataCache.getCurrentMapRegion()) {
				zoomAndCenter(mDataCache.getCurrentMapRegion());
			}
		}
		// Outside route mode, the data for the current region is fetched immediately, and
		// requestMapRefresh below follows.
		if (!mInRouteMode) {
			updateTrafficInformationsOnMap();
		}
		// start automatic refresh functionality:
		if (isAutoRefreshEnabled()) {
			startRefreshTimer();
		}
		// Called on every start, so returning to the activity always shows the wait overlay and
		// triggers a full data refresh.
		requestMapRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		canShowDialogs = true;
		// Location updates run only while the activity is in the foreground; onPause disables them
		// again.
		mMyLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		canShowDialogs = false;
		mMyLocationOverlay.disableMyLocation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// stop the automatic refresh:
		if (mRefreshTimer != null) {
			// A cancelled Timer cannot schedule new tasks, so the field is nulled to let the next
			// onStart create a fresh one.
			mRefreshTimer.cancel();
			mRefreshTimer.purge();
			mRefreshTimer = null;
		}
	}

	// save instance state:

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Mirrors the keys read back in onCreate.
		outState.putBoolean(STATE_ROUTE_MODE, mInRouteMode);
		outState.putBoolean(STATE_ROUTE_REQUESTED, mRouteRequested);
		if (mInRouteMode || mRouteRequested) {
			outState.putString(STATE_ROUTE_FROM, mRouteFrom);
			outState.putString(STATE_ROUTE_TO, mRouteTo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// listen for search route query results:
		if (requestCode == QUERY_ROUTE_REQUEST
				&& resultCode == Activity.RESULT_OK) {

			// don't handle the Traffic Information refresh here
			if (!mInRouteMode && mTIForMapRegionRequest != null) {
				// A region request still running would otherwise deliver region data while the
				// route is being loaded.
				mTIForMapRegionRequest.cancel();// stop ongoing request
			}

			mRouteFrom = data.getStringExtra(RouteQueryActivity.ROUTE_FROM);
			mRouteTo = data.getStringExtra(RouteQueryActivity.ROUTE_TO);
			// Setting this makes requestMapRefresh take its route branch, and it lets the route
			// delivery be accepted later.
			mRouteRequested = true;
			mDataCache.setRouteFrom(mRouteFrom);
			mDataCache.setRouteTo(mRouteTo);
			requestMapRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.traffic__mainactivity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each recognised item counts as handled; only unknown items go to the superclass.
		boolean handled = true;

		if (item.getItemId() == R.id.traffic__mainactivity_menu_route) {
			showRouteSearchDialog();
		} else if (item.getItemId() == R.id.traffic__mainactivity_menu_refresh) {
			requestMapRefresh();
		} else if (item.getItemId() == R.id.traffic__mainactivity_menu_search) {
			activateSearch();
		} else if (item.getItemId() == R.id.traffic__mainactivity_menu_pref) {
			Intent prefIntent = new Intent(getApplicationContext(),
					TrafficSettingsActivity.class);
			startActivity(prefIntent);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		/*
		 * 'back' first closes an open search bar or layer selection before
		 * the default handling takes place
		 */
		boolean handled = true;
		// The hardware search key opens the search bar and is always reported as handled.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			activateSearch();
		} else {
			if (event.equals(KeyEvent.KEYCODE_BACK)
					|| keyCode == KeyEvent.KEYCODE_BACK) {
				// Back first closes the search bar and the layer view; if either was open, the key
				// is consumed and the superclass never sees it, so the activity is not finished.
				boolean consumed = false;
				if (mSearchbar.getVisibility() == View.VISIBLE) {
					clearSearch();
					consumed = true;
				}
				if (mLayerSelectView.getVisibility() == View.VISIBLE) {
					mLayerSelectView.setVisibility(View.GONE);
					consumed = true;
				}
				if (consumed) {
					return handled;
				}
			}
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	// interface handlers

	private static final int ASFINAG_EXPLAINATION_DIALOG = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids return null, which produces no dialog.
		AlertDialog dialog = null;
		Log.v(this, "onCreateDialog start");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch (id) {
			case ASFINAG_EXPLAINATION_DIALOG :
				Log.v(this, "start creating asfinag_explanation dialog..");
				View layout = inflater.inflate(
						R.layout.traffic__asfinag_explanation_dialog, null);
				final CheckBox showAgain = (CheckBox) layout
						.findViewById(R.id.traffic__asfinag_explanation_dialog_checkbox);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				builder.setTitle(getString(R.string.traffic__asfinag_explanation_dialog_title));
				// Ticking the checkbox stores false under the explanation key, which makes the
				// check in onCreate skip the dialog on later starts.
				builder.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (showAgain.isChecked()) {
									SharedPreferences settings = getSharedPreferences(
											getString(R.string.traffic__sett_key),
											MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putBoolean(
											getString(R.string.traffic__explanation_key),
											false);
									editor.commit();
								}
							}
						});
				Log.v(this, "returning dialog..");
				dialog = builder.create();
				break;
			default :
				break;
		}
		return dialog;
	}

	// button handlers:

	public void onCenterMeBtnClicked(View v) {
		// The location is null until the overlay has a fix; in that case the button does nothing.
		GeoPoint myLoc = mMyLocationOverlay.getMyLocation();
		if (myLoc != null) {
			mActionMapView.getController().animateTo(myLoc);
		}
	}

	public void onLayerBtnClicked(View v) {

		if (mLayerSelectView.getVisibility() == View.GONE) {
			mLayerSelectView.setVisibility(View.VISIBLE);
		} else {
			mLayerSelectView.setVisibility(View.GONE);
		}
	}

	public void onListBtnClicked(View v) {
		// The list screen is blocked while a route query is waiting for its answer.
		if (!mRouteRequested) {
			Intent i = new Intent(this, TrafficList.class);
			startActivity(i);
		}
	}

	public void onZoomBtnClicked(View v) {
		if (v.getId() == R.id.traffic__mainactivity_zoom_in_btn) {
			mActionMapView.getController().zoomIn();
		} else if (v.getId() == R.id.traffic__mainactivity_zoom_out_btn) {
			mActionMapView.getController().zoomOut();
		}
	}

	/**
	 * Also called by the handler with a null view when a route or its points fail to load, so it
	 * must not use its argument.
	 */
	public void onRouteModeCancelBtnClicked(View v) {
		mRouteView.setVisibility(View.GONE);
		mInRouteMode = false;
		mDataCache.cancelRouteMode();
		mRouteRequested = false;
		// The route overlays leave the map at once; setting mRouteRefresh with a null point list
		// makes the next refreshMapView, through refreshRoute, null both route overlays.
		if (mRouteOverlay != null) {
			mActionMapView.getOverlays().remove(mRouteOverlay);
		}
		if (mRoutePinOverlay != null) {
			mActionMapView.getOverlays().remove(mRoutePinOverlay);
		}
		mRoutePointsList = null;
		mRouteRefresh = true;

		mActionMapView.invalidate();
		// After leaving route mode, data for the visible region is fetched again to replace the
		// route-only information.
		updateTrafficInformationsOnMap();

	}

	public void onSearchbarMockClicked(View v) {
		activateSearch();
	}

	// helper methods:

	private void refreshMapView() {

		// Rebuilds the map: it shows the route header when needed, derives the point-skipping
		// thresholds from the current projection, removes every data overlay, rebuilds the flagged
		// ones and adds them back in a fixed order.
		if (mInRouteMode) {
			showRouteModeOverlay();
		}

		// 1. first remove overlays (except UserPositionOverlay)
		mMapOverlays = mActionMapView.getOverlays();

		Projection proj = mActionMapView.getProjection();
		GeoPoint upperLeft = proj.fromPixels(0, 0);
		int mapHeight = mActionMapView.getHeight();
		int mapWidth = mActionMapView.getWidth();
		// A zero height or width would divide by zero below, so the refresh is retried through the
		// handler instead.
		if (mapHeight == 0 || mapWidth == 0) {
			/*
			 * sometimes, the height or width is 0 and we cannot calculate the
			 * latDistance (-> divide by 0), so in this case we just send an
			 * Empty Message to our Handler and return. This results in another
			 * MapView refresh...
			 */
			mModelHandler
					.sendEmptyMessage(TrafficActivityHandler.REFRESH_MAPVIEW_AGAIN);
			return;
		}
		GeoPoint lowerRight = proj.fromPixels(mapWidth, mapHeight);

		// Integer math: a latitude span of 100000 E6 over 500 px gives 100000/500 = 200, times 6 =
		// 1200. A span smaller than the pixel height yields 0, and then tooClose can never be
		// true, so no points are skipped.
		mLatDistance = (Math.abs(lowerRight.getLatitudeE6()
				- upperLeft.getLatitudeE6()) / mapHeight) * 6;
		// times 6px: points closer than this are skipped when drawing lines
		mLonDistance = (Math.abs(lowerRight.getLongitudeE6()
				- upperLeft.getLongitudeE6()) / mapWidth) * 6;

		// remove all overlays
		if (mQOTFreeOverlay != null) {
			// All seven data overlays are removed, whether or not they are rebuilt, so the
			// re-adding below restores one consistent order.
			mMapOverlays.remove(mQOTFreeOverlay);
		}
		if (mQOTHeavyOverlay != null) {
			mMapOverlays.remove(mQOTHeavyOverlay);
		}
		if (mQOTJamOverlay != null) {
			mMapOverlays.remove(mQOTJamOverlay);
		}
		if (mRouteOverlay != null) {
			mMapOverlays.remove(mRouteOverlay);
		}
		if (mPolyLineOverlay != null) {
			mMapOverlays.remove(mPolyLineOverlay);
		}
		if (mTrafficInfoOverlay != null) {
			mMapOverlays.remove(mTrafficInfoOverlay);
		}
		if (mRoutePinOverlay != null) {
			mMapOverlays.remove(mRoutePinOverlay);
		}

		// build or rebuild overlays
		if (mTIRefresh) {
			refreshTrafficInformation();
			mTIRefresh = false;
		}
		if (mRouteRefresh) {
			refreshRoute();
			mRouteRefresh = false;
		}
		if (mQOTRefresh) {
			refreshQOT();
			mQOTRefresh = false;
		}

		// add all rebuilt overlays in their ordered fashion
		if (mQOTFreeOverlay != null) {
			mMapOverlays.add(mQOTFreeOverlay);
		}
		if (mQOTHeavyOverlay != null) {
			mMapOverlays.add(mQOTHeavyOverlay);
		}
		if (mQOTJamOverlay != null) {
			mMapOverlays.add(mQOTJamOverlay);
		}
		if (mRouteOverlay != null) {
			mMapOverlays.add(mRouteOverlay);
		}
		if (mRoutePinOverlay != null) {
			mMapOverlays.add(mRoutePinOverlay);
		}
		if (mPolyLineOverlay != null) {
			mMapOverlays.add(mPolyLineOverlay);
		}
		if (mTrafficInfoOverlay != null) {
			mMapOverlays.add(mTrafficInfoOverlay);
		}
		if (mMyLocationOverlay != null) {
			mMapOverlays.remove(mMyLocationOverlay);
			mMapOverlays.add(mMyLocationOverlay);
		}

		// paint new overlays
		mActionMapView.invalidate();
	}

	private void requestHideWaitForData() {
		// Every reply, data or error, goes through here; the overlay hides once the outstanding
		// count reaches zero or drops below it.
		mPendingUpdates--;
		if (mPendingUpdates <= 0) {
			mPendingUpdates = 0;
			mWaitForData.setVisibility(View.GONE);
		}
	}

	private void addUpdateCount(int count) {
		mPendingUpdates += count;
	}

	/**
	 * Rebuilds the traffic-information line overlay and the marker overlay from mTrafInfSet and
	 * mWebcamList for the selected layers; it also refreshes TI_LIST_OBJECT and the max-zoom
	 * cluster notice.
	 */
	private void refreshTrafficInformation() {
		// remove traffic items overlay, rebuild it, add overlay to
		// map
		// for currently selected layers

		/*
		 * if webcams and traffic information lists are null, we want no overlay
		 * at all.
		 */
		if ((mTrafInfSet == null) && (mWebcamList == null)) {
			// With neither traffic information nor webcams available, both overlays are dropped
			// and nulled, so refreshMapView adds neither back.
			if (mPolyLineOverlay != null) {
				mMapOverlays.remove(mPolyLineOverlay);
				mPolyLineOverlay = null;
			}
			if (mTrafficInfoOverlay != null) {
				mMapOverlays.remove(mTrafficInfoOverlay);
				mTrafficInfoOverlay = null;
			}
		}
		else {
			/*
			 * without traffic information nothing is rebuilt, even if webcams
			 * are available
			 */
			if (mTrafInfSet != null) {
				/*
				 * 1. Reset prior overlay lists
				 */
				mTrafInfSet.clear();
				/*
				 * 2. Adjust Overlay lists to current layer selection
				 */
				if (mSelectedTypes == null) {
					// nothing was selected, so default to the current state
					// of the layer selection
					mSelectedTypes = mLayerSelectView.getSelectState();
					mDataCache.setCheckedTypes(mSelectedTypes);
				}
				/*
				 * fill mTrafInfSet with all selected Type's Traffic Information:
				 * duplicated entries are not possible because mTrafInfSet is a
				 * set
				 */
	
				for (Type t : mSelectedTypes) {
					// The set is rebuilt from the per-type lists, so a model in two selected
					// layers is added once, and models in unselected layers disappear.
					mTrafInfSet.addAll(mLayerTrafInfLists.get(t.ordinal()));
				}
				/*
				 * 3. put all the current TrafficInformations in a temp list for
				 * handing over via intent to the List Adapter
				 */
				TI_LIST_OBJECT.clear();
				// Contains exactly the models that the overlay will show.
				TI_LIST_OBJECT.addAll(mTrafInfSet);
	
				/*
				 * 4. Create New TI Overlay
				 */
				TrafficClusterOverlay<TrafficOverlayItem> tIOverlay;
				// The third argument scales by screen density: densityDpi 240 gives 240/160 = 1.5.
				tIOverlay = new TrafficClusterOverlay<TrafficOverlayItem>(
						new TrafficClusterItemMarker(this), mActionMapView,
						mResources.getDisplayMetrics().densityDpi / 160.0F,
						this,
						100);
	
				/*
				 * 5. Add traffic icons to the overlay, with polygon
				 * lines if necessary
				 */
				if (mTrafInfSet.size() > 0) {
					// there are traffic information objects to display
					List<GeoPoint> allLinePoints = new ArrayList<GeoPoint>();
					// curLinePoints holds one item's thinned line, and lineBreaks its point count.
					// If item A keeps 3 of 5 points and B keeps all 4, allLinePoints has 7 entries
					// and lineBreaks is [3, 4], which lets PolylineOverlay draw them as separate
					// lines.
					List<GeoPoint> curLinePoints = new ArrayList<GeoPoint>();
					GeoPoint lastPoint;
					int curLinePointNumber;
					List<Integer> lineBreaks = new ArrayList<Integer>();
					for (TrafficInformationModel tIM : mTrafInfSet) {
						List<? extends TrafficPolyPointModel> curLineTL = tIM
								.getLinePoints();
						if (curLineTL.size() > 0) {
							if (!curLinePoints.isEmpty()) {
								curLinePoints.clear();
							}
	
							// The first point of each line is always kept; later ones only when
							// they are not too close to the last kept point.
							lastPoint = curLineTL.get(0).getGeoPoint();
							curLinePointNumber = 1;
							curLinePoints.add(lastPoint);
							for (int i = 1; i < curLineTL.size(); i++) {
								/*
								 * reduce number of intermediate points so
								 * GraphicsEngine does not slow down
								 */
								if (!tooClose(lastPoint, curLineTL.get(i)
										.getGeoPoint())) {
									lastPoint = curLineTL.get(i).getGeoPoint();
									curLinePoints.add(lastPoint);
									curLinePointNumber++;
								}
							}
							lineBreaks.add(curLinePointNumber);
							allLinePoints.addAll(curLinePoints);
						}
	
						List<? extends TrafficLocationModel> curLocationTL = tIM
								.getLocations();
						// Each location of a model becomes its own marker, so one item can appear
						// at several places on the map.
						for (TrafficLocationModel tl : curLocationTL) {
							TrafficOverlayItem tI = new TrafficOverlayItem(
									tl.getGeoPoint(), tIM);
							tI.setMarker(tIM.toMapMarkerDrawable(tIM
									.isNotYetStarted()));
							tIOverlay.addItem(tI);
						}
	
						// This check runs once per item, so the last item's iteration decides
						// whether the notice stays visible.
						if (mActionMapView.getZoomLevel() == mActionMapView
								.getMaxZoomLevel()
								&& tIOverlay.hasClusters()) {
							/*
							 * add Text View on Top: Cluster Items that have same
							 * LatLon values although MapView is at MaxZoom
							 * Level, cannot be separated using this policy;
							 * these items get a big cluster
							 */
							showClusterOverlay(true);
						}
						else {
							showClusterOverlay(false);
						}
					}
					// The line overlay exists only when at least one item had line points;
					// otherwise it is nulled.
					if (allLinePoints.size() > 0) {
						// draw line
						mPolyLineOverlay = new PolylineOverlay(allLinePoints,
								lineBreaks,
								mResources.getColor(R.color.traffic__ti));
					}
					else {
						mPolyLineOverlay = null;
					}
				} else {
					// no traffic information objects to display
					mPolyLineOverlay = null;
				}
				/*
				 * 7. Display Webcams, if webcam layer is chosen
				 */
				if (mWebcamList != null) {
					// Webcams are added only when the traffic-information set is non-null and the
					// webcam layer is selected, and they share the cluster overlay with the
					// traffic markers.
					if (mSelectedTypes.contains(Type.WEBCAM)) {
						for (TrafficWebcamModel wc : mWebcamList) {
							TrafficWebcamOverlayItem wcOI = new TrafficWebcamOverlayItem(wc.getPoint(), wc);
							Drawable webcamMarker = getResources().getDrawable(R.drawable.traffic__pin_webcam);
							// The bounds anchor the pin's bottom centre on the point: a 40x60
							// image gets (-20, -60, 20, 0).
							webcamMarker.setBounds(-webcamMarker.getIntrinsicWidth()/2,
			                        -webcamMarker.getIntrinsicHeight(),
			                        webcamMarker.getIntrinsicWidth()/2,
			                        0);
							wcOI.setMarker(webcamMarker);
							tIOverlay.addItem(wcOI);
						}
					}
				}
				/*
				 * 6. show overlay on map, if any TrafficOverlayItems are existing
				 */
				mTrafficInfoOverlay = tIOverlay;
				// An overlay without items is discarded, so refreshMapView adds nothing and no tap
				// listener is attached.
				if (mTrafficInfoOverlay.size() > 0) {
					mTrafficInfoOverlay.setOnItemTappedListener(onTrafficItemTappedListener);
				} else {
					mTrafficInfoOverlay = null;
				}
			}
		}
	}

	/**
	 * Thins the route points with the same threshold as the traffic lines and turns them into one
	 * polyline; with no points, both the route line and the pins are cleared.
	 */
	private void refreshRoute() {
		// build new route overlay
		if (mRoutePointsList != null && mRoutePointsList.size() > 0) {
			List<GeoPoint> routePoints = new ArrayList<GeoPoint>();
			GeoPoint lastPoint = mRoutePointsList.get(0).getGeoPoint();
			routePoints.add(lastPoint);
			for (int i = 1; i < mRoutePointsList.size(); i++) {
				if (!tooClose(lastPoint, mRoutePointsList.get(i).getGeoPoint())) {
					lastPoint = mRoutePointsList.get(i).getGeoPoint();
					routePoints.add(lastPoint);
				}
			}
			List<Integer> breaks = new ArrayList<Integer>();
			// A single break equal to the point count draws the whole route as one continuous
			// line.
			breaks.add(routePoints.size());
			mRouteOverlay = new PolylineOverlay(routePoints, breaks,
					mResources.getColor(R.color.traffic__route));
		} else {
			mRouteOverlay = null;
			mRoutePinOverlay = null;
		}
	}

	/**
	 * Splits the traffic-flow segments by their type into free, heavy and jam polylines; if
	 * mQotList is null or empty, the three overlays keep their previous values.
	 */
	private void refreshQOT() {
		// build new QOT overlays
		if (mQotList != null && mQotList.size() > 0) {
			List<GeoPoint> free = new ArrayList<GeoPoint>();
			List<Integer> freeBreaksList = new ArrayList<Integer>();
			List<GeoPoint> heavy = new ArrayList<GeoPoint>();
			List<Integer> heavyBreaksList = new ArrayList<Integer>();
			List<GeoPoint> jam = new ArrayList<GeoPoint>();
			List<Integer> jamBreaksList = new ArrayList<Integer>();
			for (TrafficQotModel tQM : mQotList) {
				List<? extends TrafficQotPointModel> tmp = tQM.getQotPoints();
				if (tmp.size() > 0) {
					// Each segment appends its thinned points to its type's list and records their
					// count as a break; other types are skipped.
					switch (tQM.getType().getType()) {
						case FREE :
							freeBreaksList.add(fillQOTPointList(tmp, free));
							break;
						case HEAVY :
							heavyBreaksList.add(fillQOTPointList(tmp, heavy));
							break;
						case JAM :
							jamBreaksList.add(fillQOTPointList(tmp, jam));
							break;
						default :
							break;
					}
				}
			}
			if (free.size() > 0) {
				// The break counts are copied into a new list of exact size before the overlay is
				// built from them.
				List<Integer> freeBreaks = new ArrayList<Integer>(
						freeBreaksList.size());
				for (int i = 0; i < freeBreaksList.size(); i++) {
					freeBreaks.add(freeBreaksList.get(i));
				}
				mQOTFreeOverlay = new PolylineOverlay(free, freeBreaks,
						mResources.getColor(R.color.traffic__qot_free));
			} else {
				mQOTFreeOverlay = null;
			}
			if (heavy.size() > 0) {
				List<Integer> heavyBreaks = new ArrayList<Integer>(
						heavyBreaksList.size());
				for (int i = 0; i < heavyBreaksList.size(); i++) {
					heavyBreaks.add(heavyBreaksList.get(i));
				}
				mQOTHeavyOverlay = new PolylineOverlay(heavy, heavyBreaks,
						mResources.getColor(R.color.traffic__qot_heavy));
			} else {
				mQOTHeavyOverlay = null;
			}
			if (jam.size() > 0) {
				List<Integer> jamBreaks = new ArrayList<Integer>(
						jamBreaksList.size());
				for (int i = 0; i < jamBreaksList.size(); i++) {
					jamBreaks.add(jamBreaksList.get(i));
				}
				mQOTJamOverlay = new PolylineOverlay(jam, jamBreaks,
						mResources.getColor(R.color.traffic__qot_jam));
			} else {
				mQOTJamOverlay = null;
			}
		}
	}

	/**
	 * Appends a thinned copy of tmp to qotPointList and returns how many points it appended. Three
	 * points all within the threshold give only the first one and return 1; with points p0 and p1
	 * kept and p2 too close, p2 is still added and 3 is returned. tmp must not be empty.
	 */
	private int fillQOTPointList(List<? extends TrafficQotPointModel> tmp,
			List<GeoPoint> qotPointList) {
		int usedPoints = 1;// current total number of used points
		GeoPoint lastPoint = tmp.get(0).getGeoPoint();
		GeoPoint curPoint;
		int tmpSize = tmp.size();
		qotPointList.add(lastPoint);
		for (int i = 1; i < tmpSize; i++) {
			curPoint = tmp.get(i).getGeoPoint();
			/*
			 *  reduce number of intermediate points so
			 *  GraphicsEngine does not slow down;
			 *  the last point is kept if more than one point was used
			 */
			if (!tooClose(lastPoint, curPoint)
					|| (i == tmpSize - 1 && usedPoints != 1)) {
				lastPoint = curPoint;
				qotPointList.add(lastPoint);
				usedPoints++;
			}
		}
		return usedPoints;
	}

	/**
	 * The detail screen receives only the item's id as an extra.
	 */
	private void startDetailActivity(String talvenexId) {
		// start details for talvenexId
		Intent i = new Intent(this, DetailActivity.class);
		i.putExtra(DetailActivity.DETAIL_TI_ID, talvenexId);
		startActivity(i);
	}

	/**
	 * Shows the wait overlay and starts a refresh: the map data alone in normal mode, otherwise
	 * the route, plus the map data when the activity was recreated from a bundle. Each request
	 * adds 3 to the pending count.
	 */
	private void requestMapRefresh() {
		/*
		 * note: do not move this decision (whether it is a route- or a map-
		 * refresh request) to the high level methods --> otherwise we cannot
		 * recover after stopping the app
		 */
		mWaitForData.setVisibility(View.VISIBLE);
		if (!mRouteRequested && !mInRouteMode) {
			mDataMan.requestRefresh(mModelHandler);
			/*
			 * increase mPendingUpdates because in addition to
			 * progress-info msg we will receive 3 data or error
			 * messages: TI, QOT and WC.
			 */
			addUpdateCount(3);
		} else {
			if (mRecoveredWithSavedInstanceState) {
				// restore map and route:
				// refresh map:
				mDataMan.requestRefresh(mModelHandler);
				addUpdateCount(3);
				// refresh route:
				mRouteRequested = true;
				// Setting mRouteRequested before the request lets DATA_DELIVERY_ROUTE accept the
				// answer.
				mDataMan.requestRoute(mRouteFrom, mRouteTo, mModelHandler);
				addUpdateCount(3);
			} else {
				// only refresh route:
				mRouteRequested = true;
				mDataMan.requestRoute(mRouteFrom, mRouteTo, mModelHandler);
				addUpdateCount(3);
			}
		}
	}

	/**
	 * Cancels and replaces the three region requests for the map's current region; their replies
	 * arrive on the handler.
	 */
	private void updateTrafficInformationsOnMap() {

		MapRegion region = mActionMapView.getCurrentMapRegion();
		if (mTIForMapRegionRequest != null) {
			// cancel older running request for this mapRegion:
			// everyplace where the new mapRegion might change, we are
			// taking care of cancelling the remaining previous request
			mTIForMapRegionRequest.cancel();
		}
		mTIForMapRegionRequest = mDataMan
				.requestTrafficInformationForMapRegion(region, mModelHandler);
		if (mQOTRequest != null) {
			mQOTRequest.cancel();
		}
		mQOTRequest = mDataMan.requestQOTForMapRegion(region, mModelHandler);
		if (mWCRequest != null) {
			mWCRequest.cancel();
		}
		mWCRequest = mDataMan.requestWebcamsForMapRegion(region, mModelHandler);
	}

	/**
	 * Files each model of mTrafInfSet into the list of every type it carries. The lists are
	 * cleared first, so a null or empty set leaves all of them empty.
	 */
	private void buildSubLists() {
		// clean subSets
		for (List<TrafficInformationModel> m : mLayerTrafInfLists) {
			m.clear();
		}
		if (mTrafInfSet != null && !mTrafInfSet.isEmpty()) {
			for (TrafficInformationModel tIM : mTrafInfSet) {
				for (TrafficTypeModel tIT : tIM.getTypes()) {
					mLayerTrafInfLists.get(tIT.getType().ordinal()).add(tIM);
				}
			}
		} else {
			return;
		}
	}

	private void showRouteSearchDialog() {
		Intent i = new Intent(this, RouteQueryActivity.class);
		startActivityForResult(i, QUERY_ROUTE_REQUEST);
	}

	/**
	 * Refreshes the start and end labels before showing the route header.
	 */
	private void showRouteModeOverlay() {
		// load correct route title:
		updateRouteOverlay();
		mRouteView.setVisibility(View.VISIBLE);
	}

	private void showTrafficDataOutdatedOverlay(boolean show) {
		if (show)
			mTrafficDataOutdated.setVisibility(View.VISIBLE);
		else
			mTrafficDataOutdated.setVisibility(View.GONE);
	}

	private void showClusterOverlay(boolean show) {
		if (show)
			mClusterAlthoughMaxZoomOverlay.setVisibility(View.VISIBLE);
		else
			mClusterAlthoughMaxZoomOverlay.setVisibility(View.GONE);
	}

	private void updateRouteOverlay() {
		// The labels use whatever mRouteFrom and mRouteTo hold; address deliveries later replace
		// them with resolved addresses.
		mRouteView.setStartText(getString(R.string.traffic__routequery_startlabel_text)+" "+mRouteFrom);
		mRouteView.setEndText(getString(R.string.traffic__routequery_endlabel_text)+" "+mRouteTo);
	}

	private void handleSearchTrigger(String query) {
		// Whitespace-only input counts as empty: it shows an error and reopens the search bar
		// instead of sending a request.
		if (query != null && (query.trim().length() != 0)) {

			// The bar is hidden before the request, and the result later moves the map.
			clearSearch();

			if (mSearchRequest != null) {
				mSearchRequest.cancel();
			}
			mSearchRequest = TrafficDataManager.instance(this)
					.requestSearchResultByString(query, mModelHandler);
		} else {
			try {
				ErrorDialog.newDialog(TrafficActivity.this,
						getString(R.string.container__search_no_query)).show();
			} catch (Exception e) {
				// A dialog that cannot be shown is reported silently instead of crashing.
				ErrorReporter.getInstance().handleSilentException(e);
			}
			activateSearch();
		}
	}

	private void activateSearch() {
		mSearchMock.setVisibility(View.GONE);
		mSearchbar.setVisibility(View.VISIBLE);
		mSearchbar.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 requests the keyboard without forcing it.
		imm.showSoftInput(mSearchbar, 0);
	}

	private void clearSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchbar.getWindowToken(), 0);
		// Clearing the text also passes through the text watcher, but an empty text never triggers
		// a suggestion request.
		mSearchbar.setText("");
		mSearchbar.setVisibility(View.GONE);
		mSearchMock.setVisibility(View.VISIBLE);
	}

	/**
	 * Both axes must be under their threshold: with thresholds 1200/1500, a step of 1000 lat and
	 * 2000 lon is kept, while 1000 and 1000 is skipped.
	 */
	private boolean tooClose(GeoPoint p1, GeoPoint p2) {
		int latDist = Math.abs(p1.getLatitudeE6() - p2.getLatitudeE6());
		int lonDist = Math.abs(p1.getLongitudeE6() - p2.getLongitudeE6());
		return (latDist < mLatDistance && lonDist < mLonDistance);
	}

	private void showTIRefreshFailedDialog() {
		// tell user that cityzoom Traffic TIs could not be retrieved
		// no Dialog hadn't been shown before or one is not active:
		if (mTIRefreshErrorDialog == null || !mTIRefreshErrorDialog.isShowing()) {
			try {
				if (canShowDialogs) {
					mTIRefreshErrorDialog = ErrorDialog.newDialog(this,
							getString(R.string.traffic__ti_refresh_failed));
					mTIRefreshErrorDialog.show();
				}
			} catch (Exception e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
		}
		// otherwise do nothing so we don't have too much dialogs

	}

	/**
	 * Shows an error dialog for a failed route refresh; failures to show it are reported silently.
	 */
	private void showRouteRefreshFailedToast() {
		try {
			ErrorDialog.newDialog(this,
					getString(R.string.traffic__route_refresh_failed))
					.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().handleSilentException(e);
		}
	}

	// inner classes
	private static class TrafficActivityHandler extends ModelHandler {

		/**
		 * Local message codes handled next to the ones ModelHandler defines; a value equal to one
		 * of those would be a duplicate case label in the switch below.
		 */
		public static final int CHECKBOX_UPDATE = 50000;

		public static final int REFRESH_MAPVIEW_AGAIN = 50001;

		public static final int TIME_TO_REFRESH = 50002;

		/**
		 * The handler holds the activity only weakly, so a pending message does not keep a
		 * finished activity alive; messages arriving after collection are dropped.
		 */
		private final WeakReference<TrafficActivity> mActivity;

		public TrafficActivityHandler(TrafficActivity pActivity) {
			mActivity = new WeakReference<TrafficActivity>(pActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			TrafficActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					// A data-manager refresh finished. arg1 names what was refreshed, and arg2
					// whether the traffic data is outdated.
					case WHAT__REFRESHED :
						// refresh finished
						activity.requestHideWaitForData();
						Log.v(this, "Msg is " + msg + "| Dialog is "
								+ activity.mTIRefreshErrorDialog);
						// refresh finished --> if we have an active
						// TIRefreshErrorDialog, hide/
						// delete it
						if (msg.arg1 == REFRESHED__INFORMATIONS
								&& activity.mTIRefreshErrorDialog != null
								&& activity.mTIRefreshErrorDialog.isShowing()) {
							activity.mTIRefreshErrorDialog.dismiss();
						}
						// start updating TI and QOT for current mapRegion:
						if (!activity.mInRouteMode && !activity.mRouteRequested) {
							// if TC Date is outdated: show TextView
							if (msg.arg2 == REFRESHED_INFORMATIONS_OUTDATED) {
								activity.showTrafficDataOutdatedOverlay(true);
							} else if (msg.arg2 == REFRESHED_INFORMATIONS_UPTODATE) {
								activity.showTrafficDataOutdatedOverlay(false);
							}
							activity.updateTrafficInformationsOnMap();
						} else if (msg.arg1 == REFRESHED__QOT) {
							if (activity.mQOTRequest != null) {
								activity.mQOTRequest.cancel();
							}
							activity.mQOTRequest = activity.mDataMan
									.requestQOTForMapRegion(
											activity.mActionMapView
													.getCurrentMapRegion(),
											activity.mModelHandler);
						}

						switch (msg.arg1) {
							case REFRESHED__ROUTE :
								// route refreshed
								activity.showRouteStartEndPins();
								break;
							default :
								break;
						}

						break;
					case WHAT__REFRESH_ERROR :
						// refresh failed
						activity.requestHideWaitForData();
						if (msg.arg2 == REFRESHED__INFORMATIONS) {
							activity.showTIRefreshFailedDialog();
						}
						if (msg.arg2 == REFRESHED__ROUTE) {
							activity.showRouteRefreshFailedToast();
						}
						break;
					case WHAT__REFRESH_PROGRESS :
						Log
								.w(
										this,
										"Received WHAT__REFRESH_PROGRESS and don't know what to do? "
												+ msg);
						break;
					case WHAT__DATA_DELIVERY :
						// data delivery
						switch (msg.arg1) {

							case DATA_DELIVERY_TI_LIST :
								// Cleared first, so a non-list payload or route mode leaves no
								// region traffic information behind.
								activity.mTrafInfSet = null;
								if (!activity.mInRouteMode
										&& msg.obj instanceof List) {
									// The HashSet removes duplicate models, and the cache receives
									// its own list copy of the same models.
									HashSet<TrafficInformationModel> tis = new HashSet<TrafficInformationModel>(
											((List<TrafficInformationModel>) msg.obj));
									activity.mTrafInfSet = tis;
									activity.mDataCache
											.setCurrentTrafficInformations(new ArrayList<TrafficInformationModel>(
													tis));
									activity.buildSubLists();
									activity.mTIRefresh = true;
									activity.refreshMapView();
								}
								break;
							case DATA_DELIVERY_ROUTE_INFORMATIONS :
								// traffic information along the route
								HashSet<TrafficInformationModel> tis = new HashSet<TrafficInformationModel>(
										(List<TrafficInformationModel>) msg.obj);
								activity.mTrafInfSet = tis;
								activity.mDataCache
										.setCurrentTrafficInformations(new ArrayList<TrafficInformationModel>(
												tis));
								// Only the first route-information batch after a route arrives
								// lowers the pending count.
								if (activity.mWaitingForFirstRouteInformationArrival) {
									activity.mWaitingForFirstRouteInformationArrival = false;
									activity.requestHideWaitForData();
								}
								activity.mTIRefresh = true;
								activity.buildSubLists();
								activity.refreshMapView();
								break;
							case DATA_DELIVERY_ROUTE_POINTS :
								// route line points
								activity.mRoutePointsList = (List<TrafficRoutePointModel>) msg.obj;
								activity.mRouteRefresh = true;
								activity.refreshMapView();
								if (activity.mWaitingForFirstRoutePointsArrival) {
									activity.mWaitingForFirstRoutePointsArrival = false;
									activity.requestHideWaitForData();
									activity
											.zoomAndCenter(activity.tRM
													.getBoundingMapRegion());
								}
								break;
							case DATA_DELIVERY_QOT :
								// Nulled first, but refreshQOT keeps the old overlays while the
								// list is null.
								activity.mQotList = null;
								if (msg.obj instanceof List) {
									activity.mQotList = (List<TrafficQotModel>) msg.obj;
									activity.mQOTRefresh = true;
									activity.refreshMapView();
								}
								break;
							case DATA_DELIVERY_ROUTE :
								// route
								if (activity.mRouteRequested) {
									activity.mRouteRequested = false;
									activity.mInRouteMode = true;
									activity.mTrafInfSet = null;
									activity.mRoutePointsList = null;
									activity.tRM = (TrafficRouteModel) msg.obj;
									activity.mDataCache.setRoute(activity.tRM);
									/*
									 * load all Route Points from server
									 */
									MapRegion r = new MapRegion(
											activity.mActionMapView
													.getMapCenter(),
											activity.mActionMapView
													.getLatitudeSpan(),
											activity.mActionMapView
													.getLongitudeSpan());
									// Both flags are set before the requests so the first
									// deliveries can be recognised.
									activity.mWaitingForFirstRoutePointsArrival = true;
									activity.mWaitingForFirstRouteInformationArrival = true;
									if (activity.mTIForMapRegionRequest != null) {
										activity.mTIForMapRegionRequest
												.cancel();// stop ongoing
										// request
									}
									activity.mRoutePointsRequest = activity.tRM
											.requestLinePointsByMapRegion(r,
													activity.mModelHandler);
									/*
									 * load all relevant TIs from server
									 */
									if (activity.mRouteTIRequest != null) {
										activity.mRouteTIRequest.cancel();// stop
										// ongoing
										// request
									}
									activity.mRouteTIRequest = activity.tRM
											.requestInformationsByMapRegion(r,
													activity.mModelHandler);
									// The resolved addresses replace the user-typed endpoints in
									// the route header when they arrive.
									activity.tRM
											.requestStartAddress(activity.mModelHandler);
									activity.tRM
											.requestEndAddress(activity.mModelHandler);
								}
								break;
							case DATA_DELIVERY_ROUTE_STARTADDRESS :
								// start address of the route
								if (msg.obj instanceof String) {
									// The country suffix is removed from the address before it is
									// shown.
									activity.mRouteFrom = ((String) msg.obj)
											.replace(", Österreich", "");
									activity.updateRouteOverlay();
								}
								break;
							case DATA_DELIVERY_ROUTE_ENDADDRESS :
								// end address of the route
								if (msg.obj instanceof String) {
									activity.mRouteTo = ((String) msg.obj)
											.replace(", Österreich", "");
									activity.updateRouteOverlay();
								}
								break;
							case DATA_DELIVERY_WEBCAMS :
								activity.mWebcamList = null;
								if (msg.obj instanceof List) {
									activity.mWebcamList = (List<TrafficWebcamModel>) msg.obj;
									activity.mDataCache.setCurrentWebcams(activity.mWebcamList);
									activity.mTIRefresh = true;
									activity.refreshMapView();
								}
								break;
							case DATA_DELIVERY_SEARCHRESULT :
								// search result
								if (msg.obj instanceof SearchResultModel) {
									SearchResultModel sr = (SearchResultModel) msg.obj;
									MapRegion r = sr.getResultRegion();
									// The zoom span is set before animating to the centre, so the
									// map ends on the whole result region.
									activity.mActionMapView.getController()
											.zoomToSpan(r.getLatitudeSpan(),
													r.getLongitudeSpan());
									activity.mActionMapView.getController().animateTo(
											r.getCenter());
									// Display a toast with query name result:
									Toast.makeText(activity, sr.getResultSearch(),
											Toast.LENGTH_LONG).show();
								} else {
									Log.w(this, "unexpected data object: " + msg.obj);
								}
								break;
							case DATA_DELIVERY_TEXT :
								// auto completion entries for the search bar
								if (msg.obj instanceof List
										&& (((List<?>) msg.obj).isEmpty() || (((List<?>) msg.obj)
												.size() > 0 && ((List<?>) msg.obj).get(0) instanceof TextModel))) {
									List<TextModel> autoCompleteList = (List<TextModel>) msg.obj;
									activity.mSearchAdapter = new SearchDropDownArrayAdapter(
											activity,
											R.layout.talvenex__searchbar_dropdown_listelement,
											R.id.talvenex__searchbar_dropdown_listelement_txt,
											autoCompleteList.toArray());
									activity.mSearchbar.setAdapter(activity.mSearchAdapter);
									activity.mSearchAdapter.notifyDataSetChanged();
									activity.mSearchbar.invalidate();
									// do auto trigger detection:
									Editable t = activity.mSearchbar.getText();
									// Appending and deleting a character leaves the text unchanged
									// but fires text-change events, which refilters against the
									// new adapter. At length 2 the watcher then sees the same
									// stored prefix again and sends no new request.
									t.append("_").delete(t.length() - 1, t.length());
								}
								break;
							default :
								Log
										.w(
												this,
												"Received WHAT__DATA_DELIVERY from DataManager, but I don't know what to do? "
														+ msg);
								break;
						}
						break;
					case WHAT__DATA_ERROR :
						// data error
						switch (msg.arg2) {
							// A failed route or route-point load shows an error and leaves route
							// mode completely.
							case DATA_DELIVERY_ROUTE :
							case DATA_DELIVERY_ROUTE_POINTS :
								activity.requestHideWaitForData();
								try {
									ErrorDialog
											.newDialog(activity,
													R.string.traffic__mainactivity_route_error)
											.show();
								} catch (Exception e) {
									ErrorReporter.getInstance()
											.handleSilentException(e);
								}
								// reset route mode
								activity.onRouteModeCancelBtnClicked(null);
								break;
							// The reply still counts toward hiding the wait overlay, but no error
							// is shown.
							case DATA_DELIVERY_ROUTE_INFORMATIONS :
								activity.requestHideWaitForData();
								break;
							case DATA_DELIVERY_SEARCHRESULT :
								try {
									ErrorDialog
											.newDialog(
													activity,
													activity
															.getApplicationContext()
															.getString(
																	R.string.container__search_no_result_msg))
											.show();
								} catch (Exception e) {
									ErrorReporter.getInstance()
											.handleSilentException(e);
								}

								break;
							default :
								Log
										.w(
												this,
												"Received WHAT__DATA_ERROR and don't know what to do? "
														+ msg);
								break;
						}
						break;
					case CHECKBOX_UPDATE :
						// A layer change rebuilds only the traffic-information overlay from data
						// already loaded.
						activity.mTIRefresh = true;
						activity.refreshMapView();
						break;
					case REFRESH_MAPVIEW_AGAIN :
						activity.refreshMapView();
						break;
					case TIME_TO_REFRESH :
						// Drops any further queued timer ticks so that a backlog causes only one
						// refresh.
						removeMessages(TIME_TO_REFRESH);
						activity.requestMapRefresh();
						break;
					default :
						Log.w(this,
								"Received a message and don't know what to do? msg: "
										+ msg);
						break;

				}
			} else {
				// there is no activity set --> we don't care
			}
		}
	}

	/**
	 * Runs on the timer's own thread, so it only posts a message, and the refresh runs on the
	 * handler's thread.
	 */
	private class RefreshTimer extends TimerTask {

		@Override
		public void run() {
			mModelHandler.sendEmptyMessage(TrafficActivityHandler.TIME_TO_REFRESH);
		}
		
	}
	
	/**
	 * Run as the completion callback of animateTo, so zooming happens after the map has centred.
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
			mActionMapView.getController().zoomToSpan(mLatSpan, mLonSpan);
		}
	}

	/**
	 * Centres the map on the region, then zooms to its latitude and longitude span.
	 */
	private void zoomAndCenter(MapRegion mR) {
		mActionMapView.getController().animateTo(mR.center,
				new ZoomToSpanRunnable(mR.latitudeE6_span, mR.longitudeE6_span));
	}

	private void startRefreshTimer() {
		if (mRefreshTimer == null) {
			// The same resource value serves as the initial delay and the period, in milliseconds
			// as Timer expects.
			long refreshPeriod = getResources().getInteger(R.integer.traffic__refresh_period);
			mRefreshTimer = new Timer("refresh_timer");
			mRefreshTimer.schedule(new RefreshTimer(), refreshPeriod,
					refreshPeriod);
		}
	}

	/**
	 * Determines whether automatic refresh is enabled.
	 * 
	 * @return true - automatic refresh should be enabled
	 */
	private boolean isAutoRefreshEnabled() {
		final SharedPreferences settings = getSharedPreferences(
				getString(R.string.traffic__sett_key), MODE_PRIVATE);
		// Automatic refresh is on unless the preference has been set to false.
		return settings
				.getBoolean(getString(R.string.traffic__refresh_key), true);
	}

	private void showRouteStartEndPins() {
		// Pins are created only once per route; leaving route mode removes them from the map.
		if (mRoutePinOverlay == null && tRM != null) {
			GeoPoint startPoint = tRM.getStartPoint();
			GeoPoint endPoint = tRM.getEndPoint();

			OverlayItem startPin = new OverlayItem(startPoint, null, null);
			Drawable drawableStartPin = getResources().getDrawable(
					R.drawable.traffic__route_pin_start);
			startPin.setMarker(drawableStartPin);

			OverlayItem stopPin = new OverlayItem(endPoint, null, null);
			Drawable drawableStopPin = getResources().getDrawable(
					R.drawable.traffic__route_pin_stop);
			stopPin.setMarker(drawableStopPin);

			// The start-pin image also serves as the overlay's default marker; each pin sets its
			// own marker anyway.
			mRoutePinOverlay = new RouteItemizedOverlay(drawableStartPin,
					getApplicationContext());
			mRoutePinOverlay.addOverlay(startPin);
			mRoutePinOverlay.addOverlay(stopPin);
		}
	}

	/**
	 * MapActivity requires this method; false reports that no driving route is shown.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
