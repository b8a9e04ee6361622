/*
 * Starts StartscreenActivity with intent extras for a duration, an image, a background and the
 * next activity class, and checks that the image view shows both drawables. It then advances the
 * paused main looper's clock: at 1500 ms nothing is started and the activity is still running, and
 * by 2100 ms, after the 2000 ms duration, SettingsActivity has been started and the start screen
 * is finishing.
 */
package pepper.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import at.talvenex.android.AppTest;
import at.talvenex.android.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import pepper.android.R;

public class StartscreenActivityTest extends AppTest {

    @Test
    public void showsItsImagesForTheDurationThenStartsTheNextActivity() {
        // Extra keys are the name() strings of the IntentArgument constants, and the duration is
        // stored as a long.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartscreenActivity.class)
                .putExtra(StartscreenActivity.IntentArgument.DURATION__LONG.name(), 2000L)
                .putExtra(StartscreenActivity.IntentArgument.IMAGE_RESOURCE__INT.name(), android.R.drawable.star_big_on)
                .putExtra(StartscreenActivity.IntentArgument.BACKGROUND_RESOURCE__INT.name(), android.R.color.black)
                .putExtra(StartscreenActivity.IntentArgument.NEXT_HOP__ACTIVITY_CLASS.name(), SettingsActivity.class);
        StartscreenActivity activity = Robolectric.buildActivity(StartscreenActivity.class, intent).setup().get();
        ImageView view = (ImageView) activity.findViewById(R.id.toolbox__startscreen__background);
        assertNotNull(view.getDrawable());
        assertNotNull(view.getBackground());

        // idleFor moves the clock and runs only tasks due by then; 1500 ms is before the 2000 ms
        // duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // This brings the clock to 2100 ms, past 2000, so the hop to the next activity has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
