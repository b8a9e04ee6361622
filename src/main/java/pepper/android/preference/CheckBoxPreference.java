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

	private CharSequence mText = null;
	private boolean mValue;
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
		View view = inflater.inflate(R.layout.or_preference__checkbox_preference, parent, false);
		mCheckBox = (CheckBox) view.findViewById(R.id.or_preference__checkbox);
		mTextView = (TextView) view.findViewById(R.id.or_preference__checkbox_text);
		// The box is checked before the listener is attached, so restoring mValue neither notifies
		// nor persists.
		mCheckBox.setChecked(mValue);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				OnPreferenceChangeListener onPreferenceListener = getOnPreferenceChangeListener();
				if (onPreferenceListener != null) {
					// The listener's return value is ignored. The change is persisted and kept in
					// mValue even when the listener returns false.
					onPreferenceListener.onPreferenceChange(CheckBoxPreference.this, isChecked);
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
		// Views are looked up only when onCreateView has not set them. The listener is attached
		// again on every bind.
		if (mCheckBox == null) {
			mCheckBox = (CheckBox) view.findViewById(R.id.or_preference__checkbox);
		}
		mCheckBox.setChecked(mValue);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				OnPreferenceChangeListener onPreferenceListener = getOnPreferenceChangeListener();
				if (onPreferenceListener != null) {
					onPreferenceListener.onPreferenceChange(CheckBoxPreference.this, isChecked);
				}
				// persist change
				if (shouldPersist()) {
					persistBoolean(isChecked);
				}
				mValue = isChecked;
			}
		});

		if (mTextView == null) {
			mTextView = (TextView) view.findViewById(R.id.or_preference__checkbox_text);
		}
		
		mTextView.setText(mText);
	}

	@Override
	public void setDefaultValue(Object defValue) {
		super.setDefaultValue(defValue);
		Log.v(this, "setDefaultValue("+defValue+")" );
		if (defValue instanceof Boolean) {
			// Any non-Boolean default, including null, makes mDefault true.
			mDefault = (boolean) defValue;
		}
		else {
			mDefault = true;
		}
	}
	
	public void setValue(boolean value) {
		mValue = value;
		if (shouldPersist()) {
			persistBoolean(mValue);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		// mDefault is false unless setDefaultValue set it, so false is the fallback when nothing
		// is stored.
		if (restoreValue) {
			mValue = getPersistedBoolean(mDefault);
		}
		if (defaultValue != null) {
			// A Boolean defaultValue overrides the restored value. The result is then written back
			// when persisting.
			if (defaultValue instanceof Boolean) {
				mValue = (boolean) defaultValue;
			}
		}
		if (shouldPersist()) {
			persistBoolean(mValue);
		}
	}

}
