/*
 * Robolectric tests for how the app starts and how the dashboard hands off to each part. The first
 * test drives the main looper through the start screen's delay and waits for it to forward to the
 * dashboard. The other tests click dashboard tiles and the options menu. No target activity is
 * really launched: each test reads the intent that the click produced from the activity's shadow
 * and compares its component class name.
 */
package at.talvenex.android.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;

import at.talvenex.android.AppTest;
import at.talvenex.android.assistance.AssistanceStartActivity;
import at.talvenex.android.feedback.FeedbackActivity;
import at.talvenex.android.parking.ParkingMainActivity;
import at.talvenex.android.settings.SettingsActivity;
import at.talvenex.android.startscreen.StartScreenActivity;
import at.talvenex.android.traffic.TrafficActivity;
import at.talvenex.android.trafficreport.TRTypeListActivity;
import at.talvenex.android.vw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

public class DashboardTest extends AppTest {

    @Test
    public void launcherShowsTheStartScreenThenTheDashboard() {
        // setup() runs the activity through create, start and resume, so any delayed forward is
        // already scheduled on the main looper.
        ActivityController<StartScreenActivity> start = Robolectric.buildActivity(StartScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // getNextStartedActivity removes the intent it returns, so null here means nothing had
        // been started after 500 ms.
        assertEquals(null, shadowOf(start.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After a further 600 ms, 1100 ms in total, the dashboard must have been started. The
        // forward delay therefore lies between 500 and 1100 ms.
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // finished, so Back from the dashboard cannot return to it
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void eachTileOpensItsPart() {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        GridView grid = (GridView) dashboard.findViewById(R.id.dashboard__dashboard_grid);
        // The order must match the adapter positions: tile 0 opens traffic and tile 5 opens
        // feedback.
        Class<?>[] parts = { TrafficActivity.class, TRTypeListActivity.class, ParkingMainActivity.class,
                AssistanceStartActivity.class, SettingsActivity.class, FeedbackActivity.class };
        // An equal count means the grid has no tile beyond the six checked and none is missing.
        assertEquals(parts.length, grid.getAdapter().getCount());
        for (int i = 0; i < parts.length; i++) {
            // The click goes to the tile's image, not to the grid item. getView with a null
            // convertView builds a fresh row.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.dashboard__item_image).performClick();
            // Each intent is taken off the queue as it is read, so the next iteration sees only
            // the next click's intent.
            assertEquals(parts[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuOpensTheSettings() {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        RoboMenu menu = new RoboMenu(dashboard);
        // A RoboMenu is filled by calling onCreateOptionsMenu directly, because Robolectric does
        // not build the menu here.
        dashboard.onCreateOptionsMenu(menu);
        MenuItem settings = menu.getItem(0);
        // The settings entry must be the first menu item and must carry the settings launcher name
        // as its title.
        assertEquals(dashboard.getString(R.string.settings__launcher_name), settings.getTitle());
        dashboard.onOptionsItemSelected(settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
