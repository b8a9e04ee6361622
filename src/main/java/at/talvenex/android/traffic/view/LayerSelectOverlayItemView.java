/*
 * One row of a layer picker, made of a toggle button and a label for a single traffic type,
 * inflated from a layout. Clicking the toggle notifies every registered listener with the row's
 * type. Clicking the label first toggles a sibling CompoundButton and then sends the same
 * notification. Listeners receive only the type, so they call isChecked to read the new state.
 */
package at.talvenex.android.traffic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.talvenex.android.container.R;
import at.talvenex.android.traffic.model.TrafficTypeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayerSelectOverlayItemView extends LinearLayout {

	/**
	 * Stays null when the view is created from XML, and listeners then receive null.
	 */
	private TrafficTypeModel.Type 		mType;
	
	private ToggleButton				mCheckBox;
	private TextView					mTextView;
	
	private Context						mContext;
	
	/**
	 * Created lazily on the first registration.
	 */
	private List<OnLayerSelectItemClickListener> 	mRegisteredListeners;
	
	
	public LayerSelectOverlayItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialise();
	}
	
	public LayerSelectOverlayItemView(Context context, TrafficTypeModel.Type type) {
		super(context);
		mType = type;
		mContext = context;
		initialise();
	}
	
	
	/**
	 * The listener fields are initialised before the constructor body runs, so they are already
	 * set when they are wired here.
	 */
	private void initialise() {
		inflate(mContext, R.layout.traffic__selectlayeroverlayview_item, this);
		
		mCheckBox = (ToggleButton)findViewById(R.id.traffic__selectlayeroverlayitem_checkbox);
		mTextView = (TextView)findViewById(R.id.traffic__selectlayeroverlayitem_textview);
		
		mCheckBox.setOnClickListener(mOnCheckBoxClickListener);
		mTextView.setOnClickListener(mOnTextViewClickListener);
	}
	
	//----------------------------------------- Listener -----------------------------------------------
	
	public interface OnLayerSelectItemClickListener {
		public void onLayerSelectItemClicked(TrafficTypeModel.Type trafficType);
	}

	//--------------------------------------------------------------------------------------------------
	
	public void setText(String text) {
		mTextView.setText(text);
	}
	
	public void setDrawable(Drawable d) {
		// The drawable replaces the toggle's whole background and is its only visual.
		mCheckBox.setBackgroundDrawable(d);
	}
	
	public TrafficTypeModel.Type getTrafficType() {
		return mType;
	}
	
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}
	
    public void addOnLayerSelectItemClickListener(OnLayerSelectItemClickListener l) {
    	// Duplicates are kept, so a listener added twice is notified twice.
    	if(mRegisteredListeners == null) mRegisteredListeners = new ArrayList<OnLayerSelectItemClickListener>();
    	mRegisteredListeners.add(l);
    }
    
    public void removeOnLayerSelectItemClickListener(OnLayerSelectItemClickListener l) {
    	// List.remove drops only the first matching entry.
    	if(mRegisteredListeners != null) mRegisteredListeners.remove(l);
    }
    
	private OnClickListener mOnCheckBoxClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onLayerCheckBoxClicked(v);
		}
	};
	
	private OnClickListener mOnTextViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onLayerCheckBoxTextClicked(v);
		}
	};
	
	/**
	 * Walks the children of the label's parent in order and keeps the last CompoundButton seen
	 * before the label itself, so only a button placed before the label is toggled. Nothing
	 * happens if the parent is not a ViewGroup or no such button exists.
	 */
	public void onLayerCheckBoxTextClicked(View v) {
		CompoundButton cb = null;
		
		boolean eventConsumed = false;
		ViewParent p = v.getParent();
		
		if( p instanceof ViewGroup ) {
			ViewGroup vg = (ViewGroup) p;
			
			for(int i = 0; i < vg.getChildCount(); i++) {
				View cv = vg.getChildAt(i);
				if( cv instanceof CompoundButton ) {
					cb = (CompoundButton)cv;
				}
				if( v == vg.getChildAt(i) ) {
					eventConsumed = true;
					break;
				}
			}
		}
		
		if(eventConsumed && cb != null) {
			// Toggling before notifying lets listeners see the new checked state, just as after a
			// direct click on the toggle.
			cb.toggle();
			onLayerCheckBoxClicked(cb);
		}
	}
	
	public void onLayerCheckBoxClicked(View v) {
		dispatchOnSelectItemClicked();
	}
	
	/**
	 * Listeners are called in registration order; adding or removing a listener inside a callback
	 * breaks the iterator with ConcurrentModificationException.
	 */
	private void dispatchOnSelectItemClicked() {
		if(mRegisteredListeners != null) {
			Iterator<OnLayerSelectItemClickListener> it = mRegisteredListeners.iterator(); 
			while(it.hasNext()) {
				OnLayerSelectItemClickListener l = it.next();
				l.onLayerSelectItemClicked(mType);
			}
		}
	}
}
