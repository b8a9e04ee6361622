package at.talvenex.android.settings;

import android.os.Bundle;

import at.talvenex.android.parking.ParkingSettingsActivity;
import at.talvenex.android.traffic.TrafficSettingsActivity;
import at.talvenex.android.vw.R;

/**
 * Settings activity of the application.
 * 
 * Inflates the common settings from their XML definition and adds the settings of each module.
 */
public class SettingsActivity extends SettingsAbsActivity {
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The common settings are added before the module entries, so they come first. The module
        // entries then follow in the order of the calls below.
        super.onCreate(savedInstanceState);
        
        // common settings first
        addPreferencesFromResource(R.xml.settings__common_settings);
        
        // module settings
        addSubAppPreferences(R.string.traffic__settings_name, TrafficSettingsActivity.class);
        addSubAppPreferences(R.string.parking__settings_title, ParkingSettingsActivity.class);
    }
}
