package pepper.android.preference;

import android.os.Bundle;
import android.preference.PreferenceCategory;

import pepper.android.R;

/**
 * PreferenceActivity with its own content layout and a category of links to the preferences of Sub Apps.
 */

public abstract class PreferenceActivity extends android.preference.PreferenceActivity {

	private PreferenceCategory mSubAppCategory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PreferenceActivity needs a ListView with id android.R.id.list in this layout.
		setContentView(R.layout.preference__layout);
	}

	/**
	 * Adds a Link to the SubApp. Call addSubAppPreferences in subclasses to include Sub Apps.
	 * @param titleResId  The ID of the string resource describing this subapp.
	 * @param activity The Activity which represents the preferences for the Sub App.
	 */
	protected void addSubAppPreferences(int titleResId, Class<? extends PreferenceActivity> activity) {
		// The category is created on first use, so screens without sub apps show none.
		// getPreferenceScreen must already be set.
		if (mSubAppCategory == null) {
			mSubAppCategory = new PreferenceCategory(this);
			mSubAppCategory.setTitle(R.string.preference__category_subapps);
			getPreferenceScreen().addPreference(mSubAppCategory);
		}
		mSubAppCategory.addPreference(new SubAppLinkPreference(this, titleResId, activity));
	}

}
