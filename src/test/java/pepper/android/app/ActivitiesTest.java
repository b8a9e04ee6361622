/*
 * Runs each of the three activity bases through a full Robolectric lifecycle and checks three
 * things: the hooks log every callback in order, a runnable queued while resumed runs at once
 * while one queued after a pause waits for the next resume, and the tracked state ends as
 * DESTROYED. Every hook writes into the shared static LOG, so the loop clears it before each
 * activity type.
 */
package pepper.android.app;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import at.talvenex.android.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** pepper's three activity bases, each hosted by a small test subclass. */
public class ActivitiesTest extends AppTest {

    /**
     * Shared by every hook that recorder() builds, whichever activity owns it, so entries from
     * different types mix unless the list is cleared between them.
     */
    static final List<String> LOG = new ArrayList<String>();

    /**
     * A common type lets the loop call executeWhenResumed and getState on any of the three
     * activities, which have different base classes.
     */
    interface Hooked extends ActivityStateTrackable {
        void whenResumed(Runnable runnable);
    }

    /**
     * Each activity gets its own hook object, and each hook adds one word per lifecycle callback
     * to LOG.
     */
    static ActivityLifecycleHook recorder() {
        final List<String> log = LOG;
        return new ActivityLifecycleHook() {
            public void onCreate(Bundle savedInstanceState) { log.add("create"); }
            public void onStart() { log.add("start"); }
            public void onRestart() { log.add("restart"); }
            public void onResume() { log.add("resume"); }
            public void onPause() { log.add("pause"); }
            public void onStop() { log.add("stop"); }
            public void onDestroy() { log.add("destroy"); }
        };
    }

    /**
     * The instance initializer registers the hook during construction, before onCreate, so
     * "create" is the first entry logged.
     */
    public static class Plain extends Activity implements Hooked {
        { addActivityLifecycleHook(recorder()); }
        public void whenResumed(Runnable runnable) { executeWhenResumed(runnable); }
    }

    public static class Fragments extends FragmentActivity implements Hooked {
        { addActivityLifecycleHook(recorder()); }
        public void whenResumed(Runnable runnable) { executeWhenResumed(runnable); }
    }

    public static class Map extends MapActivity implements Hooked {
        { addActivityLifecycleHook(recorder()); }
        public void whenResumed(Runnable runnable) { executeWhenResumed(runnable); }
        /**
         * Overridden to return false; this test shows no route on a map.
         */
        @Override protected boolean isRouteDisplayed() { return false; }
    }

    @Test
    public void hooksFollowTheLifecycleAndRunnablesWaitForResume() {
        for (Class<? extends android.app.Activity> type : Arrays.asList(Plain.class, Fragments.class, Map.class)) {
            LOG.clear();
            // setup() drives the activity to resumed, so LOG already holds create, start and
            // resume here.
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type).setup();
            Hooked activity = (Hooked) controller.get();
            final List<String> ran = new ArrayList<String>();
            // The activity is resumed, so this runnable is expected to run before the call
            // returns.
            activity.whenResumed(() -> ran.add("sofort"));
            controller.pause();
            // Queued after pause, so it must not run yet; the next assertion checks that only
            // "sofort" ran.
            activity.whenResumed(() -> ran.add("danach"));
            assertEquals(Arrays.asList("sofort"), ran);
            // The expected log shows that restart is followed by start before resume; after that
            // resume the held runnable has run.
            controller.stop().restart().resume();
            assertEquals(Arrays.asList("sofort", "danach"), ran);
            controller.pause().stop().destroy();
            assertEquals(ActivityStateTrackable.ActivityState.DESTROYED, activity.getState());
            // Traced: setup gives create, start, resume; then pause, stop; then restart, start,
            // resume; then pause, stop, destroy, which makes 11 entries. The type name labels a
            // failure.
            assertEquals(type.getSimpleName(), Arrays.asList("create", "start", "resume", "pause", "stop",
                    "restart", "start", "resume", "pause", "stop", "destroy"), LOG);
        }
    }
}
