/*
 * Panel that builds one item row per traffic type and registers itself as the click listener of
 * each row. When any row is clicked, it collects every checked type and passes that full selection
 * to each of its own listeners, so the clicked type itself is not forwarded. The webcam row is
 * skipped for the package name checked in initialise.
 */
package at.talvenex.android.traffic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import at.talvenex.android.container.R;
import at.talvenex.android.traffic.model.TrafficDataManager;
import at.talvenex.android.traffic.model.TrafficTypeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayerSelectOverlayView extends LinearLayout implements LayerSelectOverlayItemView.OnLayerSelectItemClickListener {
	
	/**
	 * Rows in the order they were added, scanned to rebuild the selection.
	 */
	private List<LayerSelectOverlayItemView> 	mItems;
	
	private List<OnLayerSelectOverlayStateChangedListener> 	mRegisteredListeners;
	
	private Context 		mContext;
	private LinearLayout 	mContainer;
	

	public LayerSelectOverlayView(Context context) {
		super(context);
		mItems = new ArrayList<LayerSelectOverlayItemView>();
		mContext = context;
		initialise();
	}
	
	public LayerSelectOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItems = new ArrayList<LayerSelectOverlayItemView>();
		mContext = context;
		initialise();
	}
	
	private void initialise() {
		inflate(mContext, R.layout.traffic__selectlayeroverlayview, this);
		
		mContainer = (LinearLayout)findViewById(R.id.traffic__selectlayeroverlay_container);
		mContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// do not propagate click to any 
				// upper layout below this one
			}
		});
		
		// Rows are created in enum declaration order.
		for(TrafficTypeModel.Type t : TrafficTypeModel.Type.values()) {
			// exclude webcam layer for asfinag
			if( t == TrafficTypeModel.Type.WEBCAM && mContext.getPackageName().equals("at.asfinag.android") )
				continue;
			
			LayerSelectOverlayItemView item = new LayerSelectOverlayItemView(mContext, t);
			item.addOnLayerSelectItemClickListener(this);
			// Each row takes its drawable and label text from the shared TrafficDataManager
			// instance.
			item.setDrawable(TrafficDataManager.instance(mContext).getLayerSelectDrawableForTrafficType(t));
			item.setText(TrafficDataManager.instance(mContext).getStringForTrafficType(t));
			mItems.add(item);
			// The enum ordinal is the insert position, and ViewGroup.addView requires that index
			// to be no greater than the container's current child count.
			mContainer.addView(item, t.ordinal());
		}
	}
	
	/**
	 * Builds a new list on each call, so changing the result does not touch the rows.
	 */
	public List<TrafficTypeModel.Type> getSelectState() {
		return captureState();
	}
	
	//----------------------------------------- Listener -----------------------------------------------
	
	public interface OnLayerSelectOverlayStateChangedListener {
	    public void onSelectLayerOverlayStateChanged(List<TrafficTypeModel.Type> selectedLayers);
	}
	
    public void addOnLayerSelectStateChangedListener(OnLayerSelectOverlayStateChangedListener l) {
    	if(mRegisteredListeners == null) mRegisteredListeners = new ArrayList<OnLayerSelectOverlayStateChangedListener>();
    	mRegisteredListeners.add(l);
    }
    
    public void removeOnLayerSelectStateChangedListener(OnLayerSelectOverlayStateChangedListener l) {
    	if(mRegisteredListeners != null) mRegisteredListeners.remove(l);
    }

	/**
	 * The clicked type is ignored; captureState runs once per listener, so each listener gets its
	 * own list.
	 */
	@Override
	public void onLayerSelectItemClicked(TrafficTypeModel.Type trafficType) {
		if(mRegisteredListeners != null) {
			Iterator<OnLayerSelectOverlayStateChangedListener> it = mRegisteredListeners.iterator(); 
			while(it.hasNext()) {
				OnLayerSelectOverlayStateChangedListener l = it.next();
				l.onSelectLayerOverlayStateChanged(captureState());
			}
		}
	}
	
	//--------------------------------------------------------------------------------------------------
	
	private List<TrafficTypeModel.Type> captureState() {
		// Returns an empty list, never null, when no row is checked.
		List<TrafficTypeModel.Type> checkedItems = new ArrayList<TrafficTypeModel.Type>();
		
		for(LayerSelectOverlayItemView i : mItems) {
			if(i.isChecked()) { 
				checkedItems.add( i.getTrafficType() );
			}
		}
		
		return checkedItems;
	}
}
