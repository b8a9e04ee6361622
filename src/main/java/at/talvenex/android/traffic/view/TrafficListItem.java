/*
 * List row for a traffic entry, inflated from a layout, with an icon, street number, segment,
 * title, webcam marker and closed marker. Each setter writes one part of the row.
 * setBackgroundColor switches between two background colours for alternating rows. setClosed greys
 * the texts, puts a fixed inactive label in the street number field and shows the closed marker.
 */
package at.talvenex.android.traffic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.talvenex.android.container.R;

public class TrafficListItem extends LinearLayout {

	private ImageView mIcon;
	private TextView mStreetNumber;
	private TextView mSegment;
	private TextView mTitle;
	private ImageView mWebcamIcon;
	private ImageView mIconClosed;
	
	public TrafficListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public TrafficListItem(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize() {
		inflate(getContext(), R.layout.traffic__list_item, this);
		
		mIcon = (ImageView)findViewById(R.id.traffic__listitem_icon);
		mStreetNumber = (TextView)findViewById(R.id.traffic__listitem_street);
		mSegment = (TextView)findViewById(R.id.traffic__listitem_segment);
		mTitle = (TextView)findViewById(R.id.traffic__listitem_title);
		mWebcamIcon = (ImageView)findViewById(R.id.traffic__listitem_webcam_icon);
		mIconClosed = (ImageView)findViewById(R.id.traffic__listitem_icon_closed);
	}
	
	public void setIcon(Drawable d) {
		mIcon.setImageDrawable(d);
	}
	
	public void setStreetNumber(String s) {
		mStreetNumber.setText(s);
	}
	
	public void setSegment(String s) {
		mSegment.setText(s);
	}
	
	public void setTitle(String s) {
		mTitle.setText(s);
	}
	
	/**
	 * GONE removes the marker from layout rather than leaving an empty gap.
	 */
	public void showWebCamIcon(boolean show) {
		if (!show)
		{
			mWebcamIcon.setVisibility(GONE);
		}
		else
		{
			mWebcamIcon.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * true selects the normal background and false the odd-row colour; the root view is looked up
	 * on each call.
	 */
	public void setBackgroundColor(boolean first) {
		if (first) {
			((LinearLayout)findViewById(R.id.traffic__listitem_root)).setBackgroundResource(R.color.background);
		} else {
			((LinearLayout)findViewById(R.id.traffic__listitem_root)).setBackgroundResource(R.color.background_odd);
		}
	}
	
	/**
	 * Closing overwrites the street number, and reopening does not restore it, so setStreetNumber
	 * must be called again after setClosed(false).
	 */
	public void setClosed(boolean isClosed) {
		if (isClosed) {
			// Opaque dark grey in ARGB form.
			mTitle.setTextColor(0xff444444);
			mSegment.setTextColor(0xff444444);
			mStreetNumber.setText("NICHT AKTIV");
			mIconClosed.setVisibility(VISIBLE);
		} else {
			// Near-white text for an active entry.
			int whiteish = Color.parseColor("#fbfbfb");
			mTitle.setTextColor(whiteish);
			mSegment.setTextColor(whiteish);
			mIconClosed.setVisibility(GONE);
		}
	}
	
}
