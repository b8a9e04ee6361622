/*
 * Shows traffic information entries and webcams from a shared data cache as one filtered, sorted
 * list, with a search bar for suggestions and map-region searches. onCreate reads the current
 * lists from TrafficDataCache. Cache listeners, registered only between onStart and onStop, and
 * replies delivered to TrafficListHandler then replace those lists. Every change goes through
 * refreshList, which merges the lists, filters them by the cache's checked types and webcam flag,
 * sorts them and builds a new adapter. Requests pass mModelHandler as the reply target, and
 * replies are dispatched by kind in handleDataDelivery and handleDataError; tapping a row opens a
 * detail or webcam activity.
 */
package at.talvenex.android.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import at.talvenex.android.common.model.SearchResultModel;
import at.talvenex.android.common.model.TextModel;
import at.talvenex.android.container.R;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.model.TrafficDataCache;
import at.talvenex.android.traffic.model.TrafficDataCache.TIDataCacheChangedListener;
import at.talvenex.android.traffic.model.TrafficDataCache.WCDataChangedListener;
import at.talvenex.android.traffic.model.TrafficDataManager;
import at.talvenex.android.traffic.model.TrafficInformationModel;
import at.talvenex.android.traffic.model.TrafficModel;
import at.talvenex.android.traffic.model.TrafficRouteModel;
import at.talvenex.android.traffic.model.TrafficTypeModel;
import at.talvenex.android.traffic.model.TrafficTypeModel.Type;
import at.talvenex.android.traffic.model.TrafficWebcamModel;
import at.talvenex.android.traffic.util.TIDistanceComparator;
import at.talvenex.android.traffic.util.TINameComparator;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.SearchDropDownArrayAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.acra.ErrorReporter;

import pepper.android.map.MapRegion;
import pepper.android.widget.CustomFontButton;
import pepper.android.widget.ErrorDialog;

/**
 * Shows a list of {@link TrafficInformationModel}s
 */
public class TrafficList extends Activity {
	
	/**
	 * Sort modes: mSortBy holds one of them, sortTIListBy switches on it, and the sort button
	 * toggles between the two.
	 */
	private static final int SORTBY_NAME         = 0;
	private static final int SORTBY_DISTANCE     = 1;
	
	private TrafficDataCache         mDataCache;
	private TrafficDataManager       mDataMan;
	/**
	 * Lists as last received from the cache or a reply. They are never filtered themselves:
	 * refreshList copies both into mTList each time, so a filter or sort change only needs another
	 * refreshList.
	 */
	private List<TrafficInformationModel> mTrafInfList;
	private List<TrafficWebcamModel> mTrafWCList;
	/**
	 * Merged list given to the adapter; filterTIs replaces this object with a new filtered list on
	 * every refresh.
	 */
	private List<TrafficModel>       mTList;
	private ListView                 mListView;
	private TrafficListAdapter       mTLAdapter;
	private TextView                 mListEmptyView;
	/**
	 * Empty-view text from the layout, captured once so refreshList builds the message from this
	 * base instead of appending the type list to text that was already extended.
	 */
	private CharSequence             mListEmptyText;
	private CustomFontButton         mSortBtn;
	private ImageView                mSearchMock;
	private AutoCompleteTextView     mSearchbar;
	private SearchDropDownArrayAdapter mSearchAdapter;
	
	/**
	 * Read once in onCreate; in route mode, searched regions are queried through mRoute instead of
	 * the data manager.
	 */
	private boolean mInRouteMode;
	private TrafficRouteModel mRoute;
	
    /**
     * Cache callback that replaces only the information list and redraws; the webcam list is kept.
     */
    TIDataCacheChangedListener mTIDataCacheChangedListener = new TIDataCacheChangedListener() {
		@Override
		public void onTIDataCacheChanged(
				List<TrafficInformationModel> tis) {
			mTrafInfList = tis;
			refreshList();
		}
	};
	
	/**
	 * Cache callback that replaces only the webcam list and redraws; the information list is kept.
	 */
	WCDataChangedListener mWCDataChangedListener = new WCDataChangedListener() {
		@Override
		public void onWCDataChanged(List<TrafficWebcamModel> wcs) {
			mTrafWCList = wcs;
			refreshList();
		}
	};
	
    /**
     * Requests auto-complete suggestions as soon as two characters have been
     * typed into the search bar.
     */
	private TextWatcher mSearchTextWatcher = new TextWatcher(){
		public void afterTextChanged(Editable s) {
			Log.d(this, "afterTextChanged("+ s +")");
			// Suggestions are requested only when the text is exactly two characters long; typing
			// a third character sends nothing.
			if (s.length() == 2) {
				Log.d(this, "onSearchKeyListener: requestingTextByPrefix, query: " + s);
				String t = s.toString();
				// Re-reaching the same prefix, e.g. "ab" → "abc" → "ab", sends no new request. A
				// different prefix, e.g. "ac", first cancels the pending request and then replaces
				// it.
				if (!t.equals(mSearchRequestedPrefix)) {
					if (mTextModelRequest != null) { mTextModelRequest.cancel(); }
					mSearchRequestedPrefix = t;
					mTextModelRequest = mDataMan.requestTextByPrefix(mSearchRequestedPrefix, mModelHandler);
				}	
	        } 
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};
	
	/**
	 * Listens when the user hits the 'enter' key on the search bar
	 */
	private OnEditorActionListener onSearchbarEnterPressed = new OnEditorActionListener(){
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			Log.d(this, "onEditorAction: view: " + v + ", action: " + actionId + ", event: " + event);
			boolean handled = false;
			// Only action ids 0 (EditorInfo.IME_NULL, as sent by a hardware enter key), 6
			// (IME_ACTION_DONE) and IME_ACTION_SEARCH start a search. For any other id this
			// returns false, so the default handling runs.
			if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)){
				handleSearchTrigger(v.getText().toString());
				handled = true;
			}
			return handled;
		}
	};
	
	/**
	 * Listens when the user clicks an item on the auto-complete search bar
	 * drop down menu
	 */
	private OnItemClickListener onSearchSuggestionClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d(this,"onItemClicked");
			// The suggestion's toString text becomes the search query, the same path as text
			// confirmed with enter.
			handleSearchTrigger(parent.getItemAtPosition(position).toString());
		}
	};
	
	/**
	 * Our service message handler for this activity
	 */
	private TrafficListHandler mModelHandler = new TrafficListHandler();
	
	/**
	 * Stores the current search prefix. Used to avoid sending duplicate queries
	 * to the server. 
	 */
	private String mSearchRequestedPrefix = null;
	/**
	 * Cancellable request object in order to abort queries's in case of
	 * duplicate typing. 
	 */
	private CancelableRequest mTextModelRequest  = null; 
	
	/**
	 * Pending region search; it is cancelled before a new one is sent, so only one is kept.
	 */
	private CancelableRequest mSearchRequest      = null;    
	
	private int               mSortBy    = SORTBY_DISTANCE;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.traffic__listactivity);
        
        
        mDataMan   = TrafficDataManager.instance(this);
        mDataCache = TrafficDataCache.instance();
        
        mInRouteMode = mDataCache.inRouteMode();
        if (mInRouteMode) { mRoute = mDataCache.getRoute(); }
        
        mListView = (ListView) findViewById(R.id.traffic__listactivity_listview);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added without data, so getItemAtPosition returns null for it and
                // the null check skips that row.
                TrafficModel tM = (TrafficModel) parent.getItemAtPosition(position);
                if (tM != null) {
                    if (tM instanceof TrafficInformationModel) {
                        startDetailActivity(((TrafficInformationModel) tM).getTalvenexId());
                    }
                    else if (tM instanceof TrafficWebcamModel) {
                        URL link = ((TrafficWebcamModel) tM).getLink();
                        // A webcam without a link shows a toast instead of opening the viewer.
                        if (link == null) {
                            Toast.makeText(TrafficList.this, "Fehlerhafte URL vom Server erhalten.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            startWebcamActivity(link.toExternalForm());
                        }
                    }
                }
            }
        });
        
        // Non-clickable annotation row shown after the last list entry.
        TextView footerView = new TextView(this);
        footerView.setPadding(10, 10, 10, 10);
        footerView.setText(getString(R.string.traffic__listactivity_end_annotation_text));
        footerView.setTextColor(getResources().getColor(R.color.text_white));
        footerView.setClickable(false);
        mListView.addFooterView(footerView);
        
        mListEmptyView = (TextView) findViewById(R.id.traffic__listactivity_emptyview);
        mListEmptyText = mListEmptyView.getText();
        
        mSortBtn = (CustomFontButton) findViewById(R.id.sortBtn);
        mSortBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text names the mode now active: "km" after switching to distance,
                // "abc" after switching to name. The list is re-sorted at once.
                if (mSortBy == SORTBY_NAME) {
                    mSortBy = SORTBY_DISTANCE;
                    mSortBtn.setText(R.string.traffic__listactivity_km);
                }
                else {
                    mSortBy = SORTBY_NAME;
                    mSortBtn.setText(R.string.traffic__listactivity_abc);
                }
                refreshList();
            }
        });
        
        mTList = new ArrayList<TrafficModel>();
        // Initial contents come straight from the cache; later updates arrive through the
        // listeners or the handler.
        mTrafInfList = mDataCache.getCurrentTrafficInformations();
        mTrafWCList  = mDataCache.getCurrentWebcams();
        
        mSearchMock = (ImageView) findViewById(R.id.traffic__listactivity_searchbar_mock);
        mSearchbar = (AutoCompleteTextView) findViewById(R.id.traffic__listactivity_searchfield);
        mSearchbar.setOnItemClickListener(onSearchSuggestionClickListener);
        mSearchbar.setTextColor(Color.LTGRAY);
        // The real search field starts hidden behind the mock image; activateSearch and
        // clearSearch swap the two.
        mSearchbar.setVisibility(View.GONE);
        mSearchbar.addTextChangedListener(mSearchTextWatcher);
        mSearchbar.setOnEditorActionListener(onSearchbarEnterPressed);
        // Makes the keyboard offer a search action, whose id onSearchbarEnterPressed accepts.
        mSearchbar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        
        mSortBy = SORTBY_DISTANCE;
        refreshList();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
        // register TI data cache changes
        mDataCache.addTIDataCacheChangedListener(mTIDataCacheChangedListener);
        mDataCache.addWCDataChangedListener(mWCDataChangedListener);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// Listeners are removed here, so cache changes made while the activity is stopped do not
    	// reach its lists.
    	mDataCache.removeTIDataChangedListener(mTIDataCacheChangedListener);
        mDataCache.removeWCDataChangedListener(mWCDataChangedListener);
    }
    
    /**
     * Public with a View parameter so it can serve as a layout onClick handler; it replaces the
     * mock image with the live search field.
     */
    public void onSearchbarMockClicked(View v) {
        activateSearch();
    }
    
    /**
     * Rebuilds the shown list from scratch: merge, filter, then show either the empty message or a
     * sorted new adapter. A null source list counts as empty.
     */
    private void refreshList() {
        mTList.clear();
        if (mTrafInfList != null) {
            mTList.addAll(mTrafInfList);
        }
        if (mTrafWCList != null) {
            mTList.addAll(mTrafWCList);
        }
        
        filterTIs();
        
        if (mTList.size() == 0) {
            // no, show the empty view message
            if ( mListEmptyView.getVisibility() != View.VISIBLE) {
                // The message is rebuilt only when the empty view was not already visible, so
                // consecutive empty refreshes keep the text built by the first one.
                mListEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mListEmptyView.setText(mListEmptyText);
                                
                List<Type> checkedTypes = mDataCache.getCheckedTypes();
                // When some types are unchecked, the checked ones are listed under a header. For
                // example, with three types and two checked, both labels follow, one per line;
                // with none checked, a single fixed word is shown. With all checked, nothing is
                // added.
                if (checkedTypes.size() < Type.values().length) {
                    // not all types are checked - list the checked ones
                    
                    String checkedTypesText = "\n\n" + getString(R.string.traffic__listactivity_empty_missing_titypes_txt) + "\n";
                    
                    if (checkedTypes.size() == 0) {
                        checkedTypesText += "\nKeine";
                    }
                    else {
                        for (Type t : checkedTypes) {
                            checkedTypesText += "\n" + mDataMan.getStringForTrafficType(t);
                        }
                    }
                    mListEmptyView.setText(mListEmptyView.getText() + checkedTypesText);
                }
            }
        } 
        else {
            // yes, we have something to show
            mListEmptyView.setVisibility(View.GONE);
            
            // Sorting runs after filtering, on the reduced list.
            sortTIListBy(mSortBy);
            
            // A new adapter is built on each refresh and bound to the current mTList object.
            mTLAdapter = new TrafficListAdapter(this, R.layout.traffic__list_item, mTList);
            mListView.setAdapter(mTLAdapter);
            mListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Passes only the entry's id as an intent extra.
     */
    private void startDetailActivity(String talvenexId) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra(DetailActivity.DETAIL_TI_ID, talvenexId);
        startActivity(intent);        
    }
    
    /**
     * The URL travels as the intent data, which TrafficWebcamActivity reads back with getData.
     */
    private void startWebcamActivity(String url) {
        Intent intent = new Intent(this, TrafficWebcamActivity.class);
        intent.setData(Uri.parse(url));
        startActivity(intent);        
    }
    
	/**
	 * Dispatches successful replies by msg.arg1. A payload of an unexpected type is ignored; only
	 * the search-result branch logs it.
	 */
	public void handleDataDelivery(Message msg) {
		switch (msg.arg1) {
			case ModelHandler.DATA_DELIVERY_TI_LIST:
				if (msg.obj instanceof List<?>) {
					// The cast is unchecked: only the outer List type is tested, not its elements.
					List<TrafficInformationModel> tis = (List<TrafficInformationModel>) msg.obj;
					Log.v(this, "received TInformations: " + tis.size());
					
					mTrafInfList = tis;
					refreshList();
				}
				break;
			case ModelHandler.DATA_DELIVERY_TEXT:
				// Accepts an empty list, or a list whose first element is a TextModel; later
				// elements are not checked.
				if (
						msg.obj instanceof List<?> && (
								((List<?>)msg.obj).isEmpty() || 
								(((List<?>)msg.obj).size() > 0 && ((List<?>)msg.obj).get(0) instanceof TextModel)
								)
						) {
					List<TextModel> autoCompleteList = (List<TextModel>) msg.obj;
                    Log.d(this, "TrafficActivityHandler: delivery of "+ autoCompleteList.size() +" TextModel object(s)");

                    // Each delivery replaces the search bar's adapter with a new one holding the
                    // suggestions as an array.
                    mSearchAdapter = new SearchDropDownArrayAdapter(this, R.layout.talvenex__searchbar_dropdown_listelement, R.id.talvenex__searchbar_dropdown_listelement_txt, autoCompleteList.toArray());
                    mSearchbar.setAdapter(mSearchAdapter);
                    mSearchAdapter.notifyDataSetChanged();
                    mSearchbar.invalidate();
                    // touch the text so the drop down is refreshed
                    Editable t = mSearchbar.getText();
                    // Appending and removing one character fires the text watchers so the
                    // drop-down refreshes against the new adapter. With two-character text, the
                    // watcher sees the prefix it already requested and sends no duplicate request.
                    t.append("_").delete(t.length()-1,t.length());
                    
				}
				break;
			case ModelHandler.DATA_DELIVERY_SEARCHRESULT:
				if (msg.obj instanceof SearchResultModel){
					SearchResultModel sr = (SearchResultModel) msg.obj;
					MapRegion r = sr.getResultRegion();
					
					Log.v(this, r.toString());
					
					// The region is stored in the cache first, then information for it is
					// requested. The reply returns to this same handler through mModelHandler.
					mDataCache.setCurrentMapRegion(r);
                    if (mInRouteMode) {
                        mRoute.requestInformationsByMapRegion(r, mModelHandler);
                    }
                    else {
                        mDataMan.requestTrafficInformationForMapRegion(r, mModelHandler);
                    }
					
					Toast.makeText(this, sr.getResultSearch(), Toast.LENGTH_LONG).show();
				}
				else {
					Log.w(this, "unexpected data object: " + msg.obj);
				}
				break;
            // Route-mode replies replace the information list exactly like a plain information
            // list.
            case ModelHandler.DATA_DELIVERY_ROUTE_INFORMATIONS:
                if (msg.obj instanceof List<?>) {
                    List<TrafficInformationModel> tis = (List<TrafficInformationModel>) msg.obj;
                    Log.v(this, "received Route_Informations: " + tis.size());
                    
                    mTrafInfList = tis;
                    refreshList();
                }
                break;
			default:
				break;
		}
	}
	
	/**
	 * Errors are keyed by msg.arg2, unlike deliveries. Only a failed search result shows a dialog;
	 * other errors are dropped. If showing the dialog throws, the exception is reported silently
	 * through ACRA instead of ending the activity.
	 */
	public void handleDataError(Message msg) {
		switch (msg.arg2) {
            case ModelHandler.DATA_DELIVERY_SEARCHRESULT:
                try {
                    ErrorDialog
                        .newDialog(
                                this, 
                                getApplicationContext().getString(R.string.container__search_no_result_msg)
                        )
                        .show();
                }
                catch (Exception e) {
                    ErrorReporter.getInstance().handleSilentException(e);
                }
                break;
        default:
            break;
		}
	}
	
	/**
	 * Requests a search result for the given query. This happens each time the
	 * user clicks on a drop-down menu element or hits the 'enter' key in the
	 * search bar. An empty query shows an error and reopens the search bar.
	 * @param query - search string
	 */
	private void handleSearchTrigger(String query) {
		Log.d(this, "query: " + query);
		
		// A whitespace-only query counts as empty.
		if (query == null || query.trim().length()==0) {
			try {
				ErrorDialog.newDialog(this, getString(R.string.container__search_no_query)).show();
			}
			catch (Exception e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
			
			// Reopens the field and keyboard so the user can type again.
			activateSearch();
		}
		else {
            // Hides the keyboard and empties the field before sending. setText("") reaches the
            // text watcher with length 0, so no suggestion request follows; mSearchRequestedPrefix
            // keeps its old value.
            clearSearch();
            if (mSearchRequest != null) {
                mSearchRequest.cancel();
            }
            mSearchRequest = TrafficDataManager.instance(this).requestSearchResultByString(query, mModelHandler);
		}
	}
    
    private void activateSearch() {
        mSearchMock.setVisibility(View.GONE);
        mSearchbar.setVisibility(View.VISIBLE);
        // The field is made visible and focused before the keyboard is requested for it.
        mSearchbar.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchbar, 0);
    }
    
    private void clearSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchbar.getWindowToken(), 0);
        mSearchbar.setText("");
        mSearchbar.setVisibility(View.GONE);
        mSearchMock.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sorts mTList in place; an unknown mode leaves the order unchanged.
     */
    private void sortTIListBy(int sortBy) {
        // sort the list 
        switch (sortBy) {
            case SORTBY_NAME:
                Collections.sort(mTList, new TINameComparator());
                break;
            case SORTBY_DISTANCE:
                Collections.sort(mTList, new TIDistanceComparator(this));
                break;
        }
    }
    
    /**
     * Keeps an information entry when at least one of its types is checked; the break adds each
     * entry only once. Example: an entry of types A and B with only B checked is kept. Every other
     * model is treated as a webcam and is kept only when the cache's webcam flag is set.
     */
    private void filterTIs() {
        boolean showWebcams = mDataCache.showWebcams();
        
        List<TrafficModel> keptListElements = new ArrayList<TrafficModel>();
        List<Type> checkedTypes = mDataCache.getCheckedTypes();
        for (TrafficModel tM : mTList) {
            if (tM instanceof TrafficInformationModel) {
                for (TrafficTypeModel tTM : ((TrafficInformationModel) tM).getTypes()) {
                    if (checkedTypes.contains(tTM.getType())) {
                        keptListElements.add(tM);
                        break;
                    }
                }
            }
            else { // WebCamModel
                if (showWebcams) {
                    keptListElements.add(tM);
                }
            }
        }
        mTList = keptListElements;
    }
    
    /**
     * Routes messages by msg.what to the delivery or error handler; other kinds are ignored.
     */
    private class TrafficListHandler extends ModelHandler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT__DATA_DELIVERY:
                    handleDataDelivery(msg);
                    break;

                case WHAT__DATA_ERROR:
                    handleDataError(msg);
                    break;            
                default:
                    break;
            }
        }
    }
}
