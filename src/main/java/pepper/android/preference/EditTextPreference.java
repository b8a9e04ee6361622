package pepper.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

/**
 * The EditTextPreference is extended to provide widget_layout options like for example a hint or a Default
 * Value for the Textfield. The textfield will contain the default value as long as no other value is provided.
 */
public class EditTextPreference extends Preference {

	/**
	 * A hint that can be set in the xml file with the same name
	 */
	private String mHint = "";

	/**
	 * The default Value that is set in xml with defaultValue or set from code with setDefaultValue.
	 * Per default it is an empty string, but when it is set from xml or code it will take this value.
	 */
	private String mDefaultValue = "";

	/**
	 * From xml there may be an inputType set like text, date, number, ... which could be a combination.
	 */
	private int mInputType = InputType.TYPE_NULL;
	/**
	 * Reference to the textfield whose content will be stored to the Preference data store by persist().
	 */
	protected EditText mEditText;

	/**
	 * The value that is stored via persist(). Will be used as default value if present instead of 
	 * default value.
	 */
	protected String mValue = null;

	/**
	 * The Constructor which also retrieves the values stored in XML with "hint", "defaultValue" and "inputType".
	 * 
	 * @param context
	 * @param attrs
	 */
	public EditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.or_preference__edit_text_preference);
		// 0 removes the widget area, so the text field comes from the main layout.
		setWidgetLayoutResource(0);
		//get the styleable values from the xml
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
				android.R.attr.hint, android.R.attr.defaultValue, android.R.attr.inputType
				});

		mHint = a.getString(0);
		mDefaultValue = a.getString(1);
		// -1 marks inputType as absent, so onCreateView keeps the field's own input type. A
		// missing hint or defaultValue attribute yields null here.
		mInputType = a.getInteger(2, -1);
		
		a.recycle();
	}
	
	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		Log.v(this, "setDefaultValue("+defaultValue+")");
		// null is stored as "", so this method never leaves mDefaultValue null.
		if(defaultValue == null) {
			mDefaultValue = "";
		} else {
			mDefaultValue = defaultValue.toString();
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
			mValue = getPersistedString(mDefaultValue);
		}		
		// A non-null defaultValue replaces the restored value, and the result is written back when
		// persisting.
		if (defaultValue != null) {
			mValue = defaultValue.toString();			
		}
		if (shouldPersist()) {
			persistString(mValue);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		Log.v(this, "onCreateView("+parent+") == "+v);

		EditText edit_text = (EditText) v.findViewById(R.id.or_preference__edit_text__value_text);

		mEditText = edit_text;
		//Change Input-Type (number, text, date, ...)
		if(mInputType != -1)
			edit_text.setInputType(mInputType);

		return v;
	}

	@Override
	protected void onBindView(View v) {
		super.onBindView(v);
		Log.v(this, "onBindView("+v+")");
		// When persisting, the stored string wins. mValue, or else mDefaultValue, is only the
		// fallback passed to getPersistedString.
		EditText edit_text = (EditText) v.findViewById(R.id.or_preference__edit_text__value_text);
		edit_text.setHint(mHint);
		
		String value;
		if(mValue != null)
			value = mValue;
		else 
			value = mDefaultValue;
		
		if (shouldPersist()) {
			value = getPersistedString(value);
		}
		edit_text.setText(value);
	}

	public String getValue() {
		return mValue;
	}
	
	/**
	 * Sets the value for the internal Value. This method will not check any strings, just
	 * replace them.
	 * 
	 * @param text The new Text for this Preference
	 */
	public void setValue(String text) {
		if (text == null) {
			new IllegalArgumentException();
		}
		mValue = text;
		if (shouldPersist()) {
			persistString(mValue);
		}
		if(mEditText != null)
			mEditText.setText(mValue);
	}
	
	/**
	 * Returns the text as edited, which may not be stored yet. Returns null before a view is
	 * created.
	 */
	public String getViewValue() {
		return mEditText != null ? mEditText.getText().toString() : null;
	}
	
	/**
	 * Edits in the field are not saved on their own; call this to copy them into mValue and the
	 * store. Without a view, mValue is stored unchanged.
	 */
	public void persist() {
		if(mEditText != null && mEditText.getText() != null)
			mValue = mEditText.getText().toString();
		if(shouldPersist()) {
			persistString(mValue);
			Log.v(this, "persisted");
		} else {
			Log.v(this, "not persisted");
		}
	}
}
