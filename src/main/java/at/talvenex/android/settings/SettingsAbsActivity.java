package at.talvenex.android.settings;

import pepper.android.preference.PreferenceActivity;

/**
 * Base activity holding the settings used throughout the whole application.
 * Module specifics are added by subclasses.
 */
public class SettingsAbsActivity extends PreferenceActivity {
	
}
