/*
 * Settings screen for the traffic automatic-refresh checkbox, which mirrors the checkbox value
 * into a private SharedPreferences file named by traffic__sett_key.
 */
package at.talvenex.android.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

import pepper.android.preference.CheckBoxPreference;
import pepper.android.preference.PreferenceActivity;

public class TrafficSettingsActivity extends PreferenceActivity {

	private SharedPreferences mApplicationSettings;
	private Editor mSettingsEditor;
	private CheckBoxPreference mCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        mApplicationSettings = getSharedPreferences(getString(R.string.traffic__sett_key),
                Context.MODE_PRIVATE);
        mSettingsEditor = mApplicationSettings.edit();
        addPreferencesFromResource(R.xml.container__traffic_settings);
        
        mCheckBox = (CheckBoxPreference) findPreference(getResources().getString(R.string.traffic__refresh_key));
        mCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.v(this,"Set automatic refresh to "+newValue.toString());
				// Each change is written to the private file and committed at once; returning true
				// lets the checkbox accept the new value.
				mSettingsEditor.putBoolean(mCheckBox.getKey(), (Boolean)newValue);
				mSettingsEditor.commit();
				return true;
			}
		});
        // The checkbox starts from the private file's value, which defaults to true when the key
        // was never stored.
        boolean initialValue = mApplicationSettings.getBoolean(mCheckBox.getKey(), true);
        mCheckBox.setValue(initialValue);
	}
	
}
