package pepper.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

/**
 * This custom ListPreference shows either the currently selected value from 
 * the list or a default text if nothing was selected.
 * "textIfEmpty" defines the string which will be shown in case the list has no
 * items at all. "textIfIllegalOrNoChoice" will be used in case the list has items but
 * no item was selected or the selected item is illegal, i.e. not an option from
 * the list. Both strings are optional XML-Attributes and defaults will be used
 * as long as no other strings are provided in the xml settings.
 *
 */
public class BetterListPreference extends ListPreference {
	
	private String mTitlePrefix = "";
	
	/**
	 * the string to display in case the list is empty
	 */
	private String mTextIfEmpty = "[empty list]";
	/**
	 * the string to display if we have a list but defaultValue or set valueString
	 * isn't present within the list
	 */
	private String mTextIfIllegalOrNoChoice = "[click to choose]";

	/**
	 * The Constructor. Gets Attributes from xml in order to get the strings.
	 * 
	 * @param context
	 * @param attrs
	 */
	public BetterListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v(this, "BetterListPreference("+context+", "+attrs+")");
		
		//get the styleable values from the xml
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
				R.attr.textIfEmpty, R.attr.textIfIllegalOrNoChoice
				});
		
		//if these attributes are present change the string with it
		if(a.hasValue(0))
			mTextIfEmpty = a.getString(0);
		if(a.hasValue(1))
			mTextIfIllegalOrNoChoice = a.getString(1);
		
		//clean up
		a.recycle();
		
		// The XML title is kept as a prefix, because updateTitle replaces the title with prefix
		// plus entry. With title "Mode: " and entry "Fast", the title shows "Mode: Fast".
		a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title });
		String title = a.getString(0);
		if(title != null)
			mTitlePrefix = title;
		a.recycle();
	}
	
	public BetterListPreference(Context context) {
		this(context, null);
	}
	
	@Override
	public void setValue(String value) {
		Log.v(this, "setValue("+value+")");
		// super runs first so that getEntry in updateTitle already sees the new value.
		super.setValue(value);
		updateTitle();
	}
	
    @Override
    protected View onCreateView(ViewGroup parent) {
    	Log.v(this, "onCreateView()");
        View v = super.onCreateView(parent);
        // Brings the title in line with the stored value each time a view is created.
        updateTitle();
        return v;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    	Log.v(this, "onSetInitialValue("+restoreValue+", "+defaultValue+")");
    	super.onSetInitialValue(restoreValue, defaultValue);
    }
    
    
    @Override
    protected boolean callChangeListener(Object newValue) {
    	Log.v(this, "callChangeListener("+newValue.toString()+")");
    	// The title changes only when the listener accepts the value. newValue must be a String
    	// equal to one of getEntryValues, because its index selects the label from getEntries.
    	if(super.callChangeListener(newValue)){
	    	//set the title text to the entry with this value
	    	String newValueString = (String) newValue;
	        CharSequence[] entries = getEntries(); 
	        CharSequence newEntry = entries[ findIndexOfValue(newValueString) ]; 
	        updateTitle(newEntry);
	        return true;
    	}
    	return false;
    }
    
    private void updateTitle() {
    	updateTitle(getEntry());
    }
    
    private void updateTitle(CharSequence entry) {
    	Log.v(this, "updateTitle("+entry+")");
    	// When there is no matching entry, an empty or missing list shows mTextIfEmpty; otherwise
    	// mTextIfIllegalOrNoChoice is shown.
    	if(entry == null) {
	    	CharSequence[] entries = getEntryValues();
	    	//check if there are entries
	    	if(entries == null || entries.length == 0) {
	    		setTitle(mTitlePrefix + mTextIfEmpty);
	    	} else {
	    		setTitle(mTitlePrefix + mTextIfIllegalOrNoChoice);
	    	}
    	} else
    		setTitle(mTitlePrefix + entry);
    }
}
