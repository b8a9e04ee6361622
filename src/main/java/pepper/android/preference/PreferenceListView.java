/*
 * ListView subclass that adds nothing. Each constructor passes its arguments to ListView, and the
 * two-argument one uses a default style of 0.
 */
package pepper.android.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PreferenceListView extends ListView {

	public PreferenceListView(Context context) {
		super(context);
	}

	public PreferenceListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public PreferenceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
}
