/*
 * Shows the parking settings screen from an XML resource and adds listeners to its price-period
 * list and parking-zone checkbox. When the user changes either one, its listener writes the new
 * value into a private preferences file named by a string resource and commits it. The screen then
 * shows the stored values, or defaults where none are stored.
 */
package at.talvenex.android.parking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import pepper.android.preference.BetterListPreference;
import pepper.android.preference.CheckBoxPreference;
import pepper.android.preference.PreferenceActivity;

public class ParkingSettingsActivity extends PreferenceActivity {
	private BetterListPreference mPrefPriceDayNotMonth;
	private CheckBoxPreference mPrefShowParkingZones;
	/** access to shared application settings */
	private SharedPreferences mApplicationSettings;
	/** helper to store simple settings changes */
	private SharedPreferences.Editor mSettingsEditor;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApplicationSettings = getSharedPreferences(getString(R.string.parking__preferences), Context.MODE_PRIVATE);
		// One editor is created here and shared by both change listeners, so each commit also
		// writes any edits still pending from the other.
		mSettingsEditor = mApplicationSettings.edit();
		
		addPreferencesFromResource(R.xml.parking__settings);
		
		mPrefPriceDayNotMonth = (BetterListPreference) findPreference(getResources().getString(R.string.parking__pref_key_pricedaymonth));
		mPrefPriceDayNotMonth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.v(this, "Set price daily? "+newValue.toString());	
				// The cast assumes the list preference passes its new value as a String. Returning
				// true lets the preference accept and display the change.
				mSettingsEditor.putString(mPrefPriceDayNotMonth.getKey(), (String)newValue);
				mSettingsEditor.commit();
				return true;
			}
		});
		
		mPrefShowParkingZones = (CheckBoxPreference) findPreference(getResources().getString(R.string.parking__pref_key_show_short_term));
		mPrefShowParkingZones.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.v(this, "show parking zones? "+newValue.toString());	
				// Unboxing the value as a Boolean assumes the checkbox passes its checked state.
				mSettingsEditor.putBoolean(mPrefShowParkingZones.getKey(), (Boolean)newValue);
				mSettingsEditor.commit();
				return true;
			}
		});
		
		// load stored values, falling back to defaults
		String initialValue = mApplicationSettings.getString(mPrefPriceDayNotMonth.getKey(), getString(R.string.parking__pricedaymonth_default));
		mPrefPriceDayNotMonth.setValue(initialValue);
		
		// The fallback of true matches the default that ParkingMainActivity uses when it reads
		// this key.
		boolean initValueSTZ = mApplicationSettings.getBoolean(mPrefShowParkingZones.getKey(), true);
		mPrefShowParkingZones.setValue(initValueSTZ);
	}
	
}
