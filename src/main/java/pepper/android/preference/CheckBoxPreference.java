/*
 * Boolean preference drawn from its own layout, with a CheckBox and a TextView showing the
 * android:title text. The state lives in mValue: onSetInitialValue loads it, it is pushed to the
 * box whenever a view is created or bound, and the box listener updates it after the
 * OnPreferenceChangeListener accepts a change, persisting it when the preference persists.
 */
package pepper.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

/**
 * Checkbox preference.
 */
public class CheckBoxPreference extends Preference {

	/**
	 * Text read from android:title; null when the attribute is missing.
	 */
	private CharSequence mText = null;
	private boolean mValue;
	/**
	 * Fallback for reading the stored value; false until setDefaultValue runs.
	 */
	private boolean mDefault;

	TextView mTextView;
	CheckBox mCheckBox;


	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.title      //0
		});
		mText = a.getString(0);
		a.recycle();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false, because the list attaches the returned view itself.
		View view = inflater.inflate(R.layout.or_preference__checkbox_preference, parent, false);
		mCheckBox = (CheckBox) view.findViewById(R.id.or_preference__checkbox);
		mTextView = (TextView) view.findViewById(R.id.or_preference__checkbox_text);
		// The box is checked before the listener is attached, so setting the initial state reports
		// no change.
		mCheckBox.setChecked(mValue);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				OnPreferenceChangeListener onPreferenceListener = getOnPreferenceChangeListener();
				// A missing listener counts as acceptance; a refusal puts the box back to mValue.
				if (onPreferenceListener != null && !onPreferenceListener.onPreferenceChange(CheckBoxPreference.this, isChecked)) {
					// a refused change is neither persisted nor kept; the box shows mValue again
					buttonView.setChecked(mValue);
					return;
				}
				// persist change
				if (shouldPersist()) {
					persistBoolean(isChecked);
				}
				mValue = isChecked;
			}
		});
		mTextView.setText(mText);
		return view;
	}


	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Views are looked up in the bound view, which the list may have made for another
		// preference. Its old listener is dropped before the box is checked, and attached again.
		mCheckBox = (CheckBox) view.findViewById(R.id.or_preference__checkbox);
		mCheckBox.setOnCheckedChangeListener(null);
		mCheckBox.setChecked(mValue);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				OnPreferenceChangeListener onPreferenceListener = getOnPreferenceChangeListener();
				if (onPreferenceListener != null && !onPreferenceListener.onPreferenceChange(CheckBoxPreference.this, isChecked)) {
					buttonView.setChecked(mValue);
					return;
				}
				// persist change
				if (shouldPersist()) {
					persistBoolean(isChecked);
				}
				mValue = isChecked;
			}
		});

		mTextView = (TextView) view.findViewById(R.id.or_preference__checkbox_text);
		
		mTextView.setText(mText);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// the declared android:defaultValue reaches onSetInitialValue
		return a.getBoolean(index, false);
	}

	@Override
	public void setDefaultValue(Object defValue) {
		super.setDefaultValue(defValue);
		Log.v(this, "setDefaultValue("+defValue+")" );
		// Any non-Boolean default, null included, makes mDefault true; for example the String
		// "false" still gives true.
		if (defValue instanceof Boolean) {
			mDefault = (boolean) defValue;
		}
		else {
			mDefault = true;
		}
	}
	
	/**
	 * Updates the field and the storage only; a box already on screen is not rechecked until a
	 * view is bound again.
	 */
	public void setValue(boolean value) {
		mValue = value;
		if (shouldPersist()) {
			persistBoolean(mValue);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		// mDefault is false unless setDefaultValue set it. When nothing is stored, the declared
		// default arrives as defaultValue.
		if (restoreValue) {
			mValue = getPersistedBoolean(mDefault);
		}
		// When a restore and a Boolean defaultValue both arrive, the defaultValue wins over the
		// restored value.
		if (defaultValue != null) {
			if (defaultValue instanceof Boolean) {
				mValue = (boolean) defaultValue;
			}
		}
		// Written back so that the storage matches mValue.
		if (shouldPersist()) {
			persistBoolean(mValue);
		}
	}

}
