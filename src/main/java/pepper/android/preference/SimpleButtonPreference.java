/*
 * Preference whose row shows a Button labelled with the android:title text. A click listener given
 * to setButtonOnClickListener is attached at once when a button is already held, and otherwise
 * when onBindView runs.
 */
package pepper.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import at.talvenex.android.container.R;

/**
 * This ButtonPreference obtains a Button.
 * The name of the button is determined by its title value.
 * No other functionality as been added.
 * 
 * Use: setButtonOnClickListener(some listener);
 *
 */
public class SimpleButtonPreference extends Preference {
	
	private String mTitle;
	private View.OnClickListener mOnClickListener = null;
	private Button mButton;

	public SimpleButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setLayoutResource(R.layout.or_preference__simple_button_preference);
		// The same layout serves as both the row layout and its widget layout.
		setWidgetLayoutResource(R.layout.or_preference__simple_button_preference);
		
		final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.title });
		mTitle = a.getString(0);
		a.recycle();
		
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		mButton = (Button) v.findViewById(R.id.or_preference__simple_button);
		return v;
	}
	
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Once mButton is set it is kept, so a button in a view bound later is neither looked up
        // nor labelled.
        if(mButton == null) {
        	mButton = (Button) view.findViewById(R.id.or_preference__simple_button);
        }
        
        mButton.setText(mTitle);
        // A null listener is not applied here, so a listener set earlier stays on the button.
        if(mOnClickListener != null) {
        	mButton.setOnClickListener(mOnClickListener);
        }

    }
    
    public void setButtonOnClickListener(View.OnClickListener l) {
    	mOnClickListener = l;
    	if(mButton != null)
    		mButton.setOnClickListener(mOnClickListener);
    }

}
