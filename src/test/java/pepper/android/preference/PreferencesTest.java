/*
 * Builds a pepper PreferenceActivity screen in code with five pepper preference types and checks
 * each row's views and stored values. The checks cover a hint and its saved text, a PIN that is
 * stored in another form but shows again as typed, a seek bar's max, default and saved progress, a
 * button that runs a listener set later, and a text row that shows its default value. Values are
 * read back from SharedPreferences under each key.
 */
package pepper.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import at.talvenex.android.AppTest;
import at.talvenex.android.container.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** pepper's preferences on a test screen of pepper's PreferenceActivity. */
public class PreferencesTest extends AppTest {

    public static class Host extends PreferenceActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Preferences are added in this order, which fixes the adapter positions 0 to 4 used
            // by row() and pref().
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
            screen.addPreference(new EditTextPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.key, "name").addAttribute(android.R.attr.hint, "Ihr Name").build()));
            screen.addPreference(new ObfuscatedEditTextPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.key, "pin").build()));
            // The attribute set gives defaultValue and max as strings; the test expects them as
            // 150 and 200 on the bar.
            screen.addPreference(new SeekBarPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.key, "radius").addAttribute(android.R.attr.defaultValue, "150")
                    .addAttribute(R.attr.max, "200").build()));
            // Neither this nor the text preference has a key, so neither stores a value.
            screen.addPreference(new SimpleButtonPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.title, "Verlauf löschen").build()));
            screen.addPreference(new TextViewPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.defaultValue, "Version 1.0").build()));
            setPreferenceScreen(screen);
        }

        /**
         * With no convertView, the adapter builds a new row view on each call; pref() at the same
         * position gives the Preference that row belongs to.
         */
        View row(int position) {
            return getListView().getAdapter().getView(position, null, getListView());
        }

        Preference pref(int position) {
            return (Preference) getListView().getAdapter().getItem(position);
        }
    }

    @Test
    public void eachRowShowsItsValueAndStoresWhatTheUserSets() {
        Host host = Robolectric.setupActivity(Host.class);
        // pepper's PreferenceActivity is expected to use its own PreferenceListView.
        assertTrue(host.getListView() instanceof PreferenceListView);
        EditTextPreference name = (EditTextPreference) host.pref(0);
        EditText field = (EditText) host.row(0).findViewById(R.id.or_preference__edit_text__value_text);
        assertEquals("Ihr Name", field.getHint().toString());
        // Text typed into the field is expected in SharedPreferences only after persist().
        field.setText("Anna");
        name.persist();
        assertEquals("Anna", name.getSharedPreferences().getString("name", null));

        ObfuscatedEditTextPreference pin = (ObfuscatedEditTextPreference) host.pref(1);
        // The stored string under "pin" must differ from "4711" and must not be empty, yet a newly
        // built row shows "4711" again.
        pin.setValue("4711");
        String stored = pin.getSharedPreferences().getString("pin", null);
        assertNotEquals("4711", stored);
        assertTrue(stored.length() > 0);
        assertEquals("4711", ((EditText) host.row(1).findViewById(R.id.or_preference__edit_text__value_text)).getText().toString());

        SeekBar bar = (SeekBar) host.row(2).findViewById(R.id.or_preference__seek_bar__bar);
        assertEquals(200, bar.getMax());
        assertEquals(150, bar.getProgress());
        // setProgress alone is not checked for saving; the test fires the listener's
        // onStopTrackingTouch, after which "radius" is 80 and the sibling text reads "80".
        bar.setProgress(80);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(80, host.pref(2).getSharedPreferences().getInt("radius", 0));
        assertEquals("80", ((TextView) ((View) bar.getParent()).findViewById(R.id.or_preference__seek_bar__text)).getText().toString());

        // The listener is set after the screen is built, and row(3) builds its button afterwards,
        // so the click reaches it once.
        final int[] clicks = {0};
        ((SimpleButtonPreference) host.pref(3)).setButtonOnClickListener(v -> clicks[0]++);
        Button button = (Button) host.row(3).findViewById(R.id.or_preference__simple_button);
        assertEquals("Verlauf löschen", button.getText().toString());
        button.performClick();
        assertEquals(1, clicks[0]);

        // This row shows its defaultValue, with no key and nothing stored.
        TextView text = (TextView) host.row(4).findViewById(R.id.preference_textview);
        assertEquals("Version 1.0", text.getText().toString());
    }
}
