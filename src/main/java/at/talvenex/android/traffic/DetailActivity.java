/*
 * Shows one traffic information record in detail. onCreate reads a string id from the launching
 * intent's extras, looks the record up through TIManager and passes it to populateInformations.
 * That method fills the title, street, icon, segment, description and comment views, hiding any
 * whose text is null or blank, then starts the map snippet download through loadMapSnippet and
 * adds one underlined link per webcam. Both the webcam links and the webcam icon lead to
 * onWebCamLinkClicked, which opens TrafficWebcamActivity with the URL as intent data. A nested
 * handler can swap in a delivered record and fill the views again.
 */
package at.talvenex.android.traffic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.talvenex.android.container.R;
import at.talvenex.android.traffic.model.TIManager;
import at.talvenex.android.traffic.model.TrafficDataManager;
import at.talvenex.android.traffic.model.TrafficInformationModel;
import at.talvenex.android.traffic.model.TrafficLocationModel;
import at.talvenex.android.traffic.model.TrafficModelHandler;
import at.talvenex.android.traffic.model.TrafficPolyPointModel;
import at.talvenex.android.traffic.model.TrafficWebcamModel;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.MapSnippetImageView;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the detailed view of a traffic information containing map snippet, description and maybe webcam links.
 */
public class DetailActivity extends Activity {

	/**
	 * Intent extra key under which callers pass the string id of the traffic information to show.
	 */
	public static final String DETAIL_TI_ID = "detailtiid";
	
	/**
	 * Created with the activity; its handleMessage replaces the record and calls
	 * populateInformations again on each single-record delivery.
	 */
	private final DetailModelHandler mModelHandler = new DetailModelHandler(); 
	
	// View attributes
	private MapSnippetImageView mMapSnippet;
	
	// cache for displaying traffic information
	private TrafficInformationModel mTrafficInformation;
	
	// containing for webcam links
	private LinearLayout mWebCamLayout;
	/**
	 * Webcams of the shown record, kept after populating so onWebCamIconClicked can choose between
	 * opening one directly and scrolling to the list.
	 */
	private List<? extends TrafficWebcamModel> mWebCams;
	TrafficDataManager dM;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(this, "onCreate()");
		
		setContentView(R.layout.traffic__detailactiviy);
		
		// get traffic information from id supplied
		Intent i = getIntent();
		String id = i.getExtras().getString(DETAIL_TI_ID);
		
		if(id == null) {
			Log.i(this, "onCreate: called without supplying trafficInformationId");
			finish();
		}
		
		// A null result is not handled here; populateInformations logs it and leaves the views
		// unfilled.
		mTrafficInformation = TIManager.instance().getTIfromId(id);

		// Must be looked up before populateInformations runs, because loadMapSnippet draws into
		// this view.
		mMapSnippet = (MapSnippetImageView) findViewById(R.id.traffic__detailactivity_mapsnippet);
		
		populateInformations();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.v(this, "onStop()");
	}

	/**
	 * Fills the views from mTrafficInformation and is called from onCreate and from the model
	 * handler. Text counts as missing when it is null or empty after trim, so a title of three
	 * spaces hides the title view rather than showing blanks.
	 */
	public void populateInformations() {
		Log.v(this, "populateInformations()");

		if (mTrafficInformation == null) {
			Log.e(this,
					"unexpectingly have not TrafficInformation to display!");
			// TODO error handling!
		} else {
			// title
			TextView titleView = (TextView) findViewById(R.id.traffic__detailactivity_title);
			String title = mTrafficInformation.getTitle();
			if (title == null || title.trim().length() <= 0) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}

			// street
			TextView streetTxt = (TextView) findViewById(R.id.traffic__detailactivity_street);
			String streetString = mTrafficInformation.getStreetNumber();
			if (streetString == null || streetString.trim().length() <= 0) {
				streetTxt.setVisibility(View.GONE);
			} else {
				streetTxt.setText(streetString);
			}
			
			// icon
			Drawable marker = mTrafficInformation.toDrawable(false);
			ImageView icon = (ImageView) findViewById(R.id.traffic__detailactivity_icon);
			icon.setImageDrawable(marker);

			// Tracks whether the segment and the description are shown, so the separator is hidden
			// only when both are missing.
			boolean segmentAvailable = true, descriptionAvailable = true;
			
			// segment info
			TextView segmentTxt = (TextView) findViewById(R.id.traffic__detailactivity_segment);
			String segment = mTrafficInformation.getSegment();
			if (segment == null || segment.trim().length() <= 0) {
				segmentTxt.setVisibility(View.GONE);
				segmentAvailable = false;
			} else {
				segmentTxt.setText(segment);
			}
			
			// description info
			TextView descriptionTxt = (TextView) findViewById(R.id.traffic__detailactivity_description);
			String description = mTrafficInformation.getDescription();
			if (description == null || description.trim().length() <= 0) {
				descriptionTxt.setVisibility(View.GONE);
				descriptionAvailable = false;
			} else {
				descriptionTxt.setText(description);
			}
			
			// descriptions separator
			if(!segmentAvailable && !descriptionAvailable)
				findViewById(R.id.traffic__detailactivity_sep02).setVisibility(View.GONE);
			
			// detailed description
			TextView detailedDescriptionTxt = (TextView) findViewById(R.id.traffic__detailactivity_detailed_description);
			// The record's comment is shown as the detailed description. When it is missing, its
			// header and the separator after it are hidden as well.
			String detailedDescription = mTrafficInformation.getComment();
			if (detailedDescription == null || detailedDescription.trim().length() <= 0) {
				findViewById(R.id.traffic__detailactivity_detaildescriptionheader).setVisibility(View.GONE);
				detailedDescriptionTxt.setVisibility(View.GONE);
				findViewById(R.id.traffic__detailactivity_sep03).setVisibility(View.GONE);
			} else {
				detailedDescriptionTxt.setText(detailedDescription);
			}
			
			// launch map snippet download
			loadMapSnippet();
			
			// webcams
			mWebCamLayout = (LinearLayout) findViewById(R.id.traffic__detailactivity_webcam_layout);
			mWebCams = mTrafficInformation.getWebcams();
			if(mWebCams != null && mWebCams.size() > 0) {
				for(TrafficWebcamModel m : mWebCams) {
					TextView txt = new TextView(this);
					// Each webcam gets a new full-width text view styled as a link and appended to
					// the webcam layout in list order.
					txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					txt.setTextAppearance(this, R.style.container__text_link);

					SpannableString text = new SpannableString(m.getTitle());
					text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
					txt.setText(text);
					// The URL is stored as the view's hint so the click listener can read it back
					// from the clicked view itself.
					txt.setHint(m.getLink().toExternalForm());
					txt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onWebCamLinkClicked(((TextView)v).getHint().toString());
						}});
					
					mWebCamLayout.addView(txt);
				}
			} else {
				// No webcams, or a null list, hides the whole link container.
				mWebCamLayout.setVisibility(View.GONE);
			}
			
			// show webcam icon
			if(mTrafficInformation.hasWebcams()) {
				((ImageButton)findViewById(R.id.traffic__detailactivity_webcam_icon)).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * When clicking the webcam icon, a single webcam is opened directly, else the webcam list is scrolled into view. 
	 * 
	 * @param v
	 */
	public void onWebCamIconClicked(View v) {
		// With exactly one webcam that camera opens directly. Otherwise the scroll view moves to
		// the top of the webcam link layout.
		if(mWebCams.size() == 1)
			onWebCamLinkClicked(mWebCams.get(0).getLink().toString());
		else
			((ScrollView)findViewById(R.id.traffic__detailactivity_scrollview)).scrollTo(0, mWebCamLayout.getTop());
	}
	
	/**
	 * Web cam text view click method. 
	 * 
	 * One could click a single text view or the web cam icon whereby detailed activity performs auto click in case of single webcam. 
	 */
	private void onWebCamLinkClicked(String url) {
		// The webcam URL travels as the intent's data URI, not as an extra.
		Intent i = new Intent(this, TrafficWebcamActivity.class);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * Builds the map snippet: a path through the record's line points in their given order, then
	 * markers at each of its locations, then the download starts.
	 */
	private void loadMapSnippet() {
		List<GeoPoint> linePointList = new ArrayList<GeoPoint>();
		List<GeoPoint> locPointList = new ArrayList<GeoPoint>();
		
		List<? extends TrafficPolyPointModel> linePoints = mTrafficInformation.getLinePoints(); 
		
		// determine trajectory
		for(TrafficPolyPointModel linePoint : linePoints) {
			GeoPoint point = linePoint.getGeoPoint();
			linePointList.add(point);
		}
		
		// The colour string from resources gets a 0x prefix before it goes into the path style.
		String pathStyle = MapSnippetImageView.makePathStyle(8, "0x"+getString(R.string.traffic__mapsnippet_pathcolor));
		mMapSnippet.addPath(pathStyle, linePointList.toArray(new GeoPoint[0]));
		
		// determine location
		List<? extends TrafficLocationModel> locPoints = mTrafficInformation.getLocations(); 
		
		for(TrafficLocationModel locPoint : locPoints) {
			GeoPoint point = locPoint.getGeoPoint();
			locPointList.add(point);
		}
		
		// load and manage markers + view
		int type = mTrafficInformation.getTypes().get(0).getType().ordinal(); 
		// The marker icon URL is picked by the enum ordinal of the record's first type, used as an
		// index into this array. The array order must therefore match the enum's declaration
		// order; for example, ordinal 2 selects urls[2].
		String[] urls = getResources().getStringArray(R.array.traffic__titype_urls);
		mMapSnippet.addMarkers(urls[type], locPointList.toArray(new GeoPoint[0]));
		
	    mMapSnippet.startMapSnippetDownload();
	}
	
	/**
	 * Handles data-delivery messages, but only the single traffic information kind; all other
	 * message kinds are ignored.
	 */
	private class DetailModelHandler extends TrafficModelHandler {

		public DetailModelHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT__DATA_DELIVERY:
				switch (msg.arg1) {
				case DATA_DELIVERY_TI_SINGLE:
					// A delivered TrafficInformationModel replaces the current record. The views
					// are filled again either way.
					if (msg.obj instanceof TrafficInformationModel) {
						mTrafficInformation = (TrafficInformationModel)msg.obj;
						Log.d(this, "received TrafficInformationModel");
					}

					populateInformations();

					break;
				}
			}
		}
	}
}
