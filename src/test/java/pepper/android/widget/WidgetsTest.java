/*
 * Tests three widgets. SlidingToggleButton switches between its off and on text, calls the
 * activity method named by onCheckChanged, keeps its measured width across a toggle, and after a
 * draw has right padding of half that width. A filtered EmptyListAdapter leaves a ListView with no
 * items, so the list hides and its empty view shows. ErrorDialog with ids 0 shows the library's
 * default title and message and closes from its positive button.
 */
package pepper.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.talvenex.android.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import pepper.android.R;

public class WidgetsTest extends AppTest {

    public static class Host extends Activity {
        /**
         * Boxed so that null means the handler was never called.
         */
        Boolean lastChecked;

        /**
         * The onCheckChanged attribute names "onSwitch"; the button, built with this activity as
         * its context, is expected to call this method with the new state.
         */
        public void onSwitch(CompoundButton button, Boolean checked) {
            lastChecked = checked;
        }
    }

    @Test
    public void toggleSwitchesTextAndCallsItsHandlerEmptyListShowsEmptyViewErrorDialogItsDefaults() {
        Host host = Robolectric.setupActivity(Host.class);
        SlidingToggleButton button = new SlidingToggleButton(host, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textOn, "AN").addAttribute(android.R.attr.textOff, "AUS")
                .addAttribute(android.R.attr.padding, "4px").addAttribute(R.attr.slider, "@android:color/black")
                .addAttribute(R.attr.onCheckChanged, "onSwitch").build());
        host.setContentView(button);
        // A new button is unchecked and shows its textOff.
        assertEquals("AUS", button.getText().toString());
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = button.getMeasuredWidth();

        button.performClick();
        assertEquals("AN", button.getText().toString());
        assertEquals(Boolean.TRUE, host.lastChecked);
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The width stays the same after the text changes from "AUS" to "AN".
        assertEquals(width, button.getMeasuredWidth());
        button.layout(0, 0, width, button.getMeasuredHeight());
        button.draw(new Canvas(Bitmap.createBitmap(width, button.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // After layout and draw the right padding equals half the width; for a width of 100 it
        // would be 50.
        assertEquals(width / 2, button.getPaddingRight());

        LinearLayout layout = new LinearLayout(host);
        ListView list = new ListView(host);
        TextView empty = new TextView(host);
        layout.addView(list);
        layout.addView(empty);
        host.setContentView(layout);
        list.setEmptyView(empty);
        EmptyListAdapter adapter = new EmptyListAdapter();
        list.setAdapter(adapter);
        // Filter results are posted to the main looper, so the list only updates once idle() runs
        // them.
        adapter.getFilter().filter("A1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With the adapter empty and an empty view set, the ListView hides itself and shows the
        // empty view.
        assertEquals(View.GONE, list.getVisibility());

        // Passing 0 for both ids is expected to pick the default title and message strings checked
        // below.
        ErrorDialog.newDialog(host, 0, 0).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.pepper__errordialog_default_title), shadowOf(dialog).getTitle().toString());
        assertEquals(host.getString(R.string.pepper__errordialog_default_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissal may be posted, so the looper is run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
