/*
 * Route overlay inflated from a layout, with setters that write start and end names into its two
 * text views.
 */
package at.talvenex.android.traffic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.talvenex.android.container.R;

public class TrafficRouteOverlayView extends RelativeLayout {

	public TrafficRouteOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initiate();
	}

	public TrafficRouteOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();
	}

	public TrafficRouteOverlayView(Context context) {
		super(context);
		initiate();
	}
	
	/**
	 * All three constructors inflate the same layout, so the setters find their views however the
	 * overlay is created.
	 */
	private void initiate() {
		
		inflate(getContext(), R.layout.traffic__routeoverlay, this);
		
	}
	
	public void setStartText(String name) {
		// The view is looked up on each call rather than cached in a field.
		TextView txt_route = (TextView)findViewById(R.id.traffic__routeoverlay_routetxt_start);
		txt_route.setText(name);
	}
	
	public void setEndText(String name) {
		TextView txt_route = (TextView)findViewById(R.id.traffic__routeoverlay_routetxt_end);
		txt_route.setText(name);
	}
	
}
