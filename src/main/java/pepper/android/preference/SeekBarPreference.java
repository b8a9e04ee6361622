package pepper.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

/**
 * The SeekBar Preference (which can be configured by xml) will show its default
 * value (50 unless configured otherwise) in case it does not get another value.
 */
public class SeekBarPreference extends Preference {

	/**
	 * -1 means no value has been set yet, and onBindView then falls back to mDefault.
	 */
	private int mValue = -1;
	private int mDefault = 50;
	private int mMax = 100;
	private SeekBar mSeekBar;


	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.or_preference__seek_bar_preference);
		setWidgetLayoutResource(0);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {
			android.R.attr.defaultValue, R.attr.max
		});
		// The XML defaultValue and max replace 50 and 100 when present.
		mDefault = ta.getInt(0, mDefault);
		mMax = ta.getInt(1, mMax);
		ta.recycle();
	}

	/* (non-Javadoc)
	 * @see android.preference.Preference#setDefaultValue(java.lang.Object)
	 */
	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		Log.v(this, "setDefaultValue("+defaultValue+")");
		if (defaultValue instanceof Integer) {
			mDefault = (int) defaultValue;
		}
		else {
			mDefault = 50;
		}
	}
	/**
	 * Used to set a new value. The value is persisted if this preference should persist.
	 * 
	 * @param value
	 */
	public void setValue(int value) {
		mValue = value;
		if (shouldPersist()) {
			persistInt(mValue);
		}
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		View v = super.getView(convertView, parent);
		Log.v(this, "getView("+convertView+", "+parent+") == "+v);
		return v;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		Log.v(this, "onSetInitialValue("+restoreValue+", "+defaultValue+")");


		if (restoreValue) {
			// This will pull the latest persisted value and store it in mValue,
			// falling back to mDefault if no value was found
			mValue = getPersistedInt(mDefault);
		}

		// An Integer defaultValue overrides the restored value. The result is then written back
		// when persisting.
		if (defaultValue != null) {
			if (defaultValue instanceof Integer) {
				mValue = (int) defaultValue;
			}
		}
		
		// Then we persist that value
		if (shouldPersist()) {
			persistInt(mValue);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View v =  super.onCreateView(parent);
		Log.v(this, "onCreateView("+parent+") == "+v);

		final TextView valueText = (TextView) v.findViewById(R.id.or_preference__seek_bar__text);

		// mSeekBar is set here and set again in onBindView from the view that is being
		// bound.
		mSeekBar = (SeekBar) v.findViewById(R.id.or_preference__seek_bar__bar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
				Log.v(this, "onProgressChanged("+seek.toString()+", "+value+", "+fromTouch+")");
				// The label follows every move, but the value is stored only in
				// onStopTrackingTouch, once per drag.
				valueText.setText(Integer.toString(value));
			}
			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
				Log.v(this, "onStopTrackingTouch("+seek.toString()+")");
				persist(seek.getProgress());
			}
			
			/**
			 * Persist the value to keep it for the next application start.
			 * 
			 * @param progress
			 */
			private void persist(int progress) {
				//notify the OnPreferenceChangeListener
				OnPreferenceChangeListener pcl = getOnPreferenceChangeListener();
				// The listener's return value is ignored, and the value is stored regardless.
				if(pcl != null)
					pcl.onPreferenceChange(SeekBarPreference.this, progress);
				//persist new value
				if (shouldPersist()) {
					persistInt(progress);
				}
				mValue = progress;
				//Log
				Log.v(this, "Persist: "+progress);
				
			}
		});

		return v;
	}

	/* (non-Javadoc)
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View v) {
		super.onBindView(v);
		Log.v(this, "onBindView("+v+")");
		// Max is set before progress because SeekBar clamps progress to its max. With mMax 200 and
		// value 150, the reverse order on a fresh bar (max 100) would give 100.
		mSeekBar = (SeekBar) v.findViewById(R.id.or_preference__seek_bar__bar);
		mSeekBar.setMax(mMax);
		int value = (mValue >= 0) ? mValue : mDefault;
		// When persisting, the stored int wins over mValue and mDefault.
		if(shouldPersist()) {
			value = getPersistedInt(value);
		}
		mSeekBar.setProgress(value);
	}
}
