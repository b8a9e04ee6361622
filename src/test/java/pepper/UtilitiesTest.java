/*
 * Checks several pepper helpers under Robolectric. ResourcesWrapper turns "key|value" string
 * arrays into an indexed map and rejects malformed items. HookableTypeAdapterFactory runs hooks
 * around Gson reads and writes only for the type registered with it. The analytics and crash
 * wrappers are exercised, with checks only on the one-start rule and the delay scheduled when a
 * session is released.
 */
package pepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import at.talvenex.android.AppTest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pepper.android.content.res.ResourcesWrapper;
import pepper.android.util.OEWAWrapper;
import pepper.google.gson.HookableTypeAdapterFactory;
import pepper.hockeyapp.HockeyAppUtil;
import pepper.java.util.LinkedHashMap;

public class UtilitiesTest extends AppTest {

    @Test
    public void resourcesWrapperReadsKeyValueArraysIntoAnIndexedMap() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The anonymous Resources returns fixed arrays: three items for id 1, and for any other id
        // one item containing '|' and one without it.
        ResourcesWrapper wrapper = new ResourcesWrapper(new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == 1 ? new String[] {"wien|1", "graz|null", "linz|3"} : new String[] {"url|http://a|b", "kaputt"};
            }
        });
        LinkedHashMap<String, Integer> zones = wrapper.getIntegerMap(1);
        assertEquals("graz", zones.findKeyByIndex(1));
        // Index 3 is past the last of the three entries, so the lookup returns null.
        assertNull(zones.findKeyByIndex(3));
        // "graz|null" gives graz a null value, which can be looked up.
        assertEquals("graz", zones.findKeyByValue(null));
        // Indices start at zero, so linz, the third entry, is at 2.
        assertEquals(2, zones.findIndexByValue(3));
        assertEquals(2, zones.findIndexByKey("linz"));
        try {
            wrapper.getStringMap(2);
            fail("an item without '|'");
        } catch (ResourcesWrapper.MapFormatException expected) {
        }
    }

    /**
     * A type with one field for Gson, used as the hooked type.
     */
    static class Report {
        String title;
    }

    @Test
    public void hookableFactoryHooksOnlyTheRegisteredType() {
        final List<String> written = new ArrayList<String>();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new HookableTypeAdapterFactory()
                .setHookForType(Report.class, new HookableTypeAdapterFactory.Hook<Report>() {
                    @Override protected void onWrite(JsonWriter out, Report value) { written.add(value.title); }
                    // afterRead can change the read object; here it trims the title.
                    @Override protected Report afterRead(Report value) { value.title = value.title.trim(); return value; }
                })).create();
        assertEquals("Stau", gson.fromJson("{\"title\":\" Stau \"}", Report.class).title);
        Report report = new Report();
        report.title = "Unfall";
        // onWrite runs, yet the JSON output is still the normal one.
        assertEquals("{\"title\":\"Unfall\"}", gson.toJson(report));
        // String is not registered, so its spaces are kept.
        assertEquals(" A1 ", gson.fromJson("\" A1 \"", String.class));
        // Only the single write of a Report is recorded. Reads and the String conversion do not
        // call onWrite.
        assertEquals(Arrays.asList("Unfall"), written);
    }

    @Test
    public void analyticsAndCrashWrappersPassTheirCallsOn() {
        Context context = RuntimeEnvironment.getApplication();
        pepper.google.analytics.GoogleAnalyticsWrapper google = pepper.google.analytics.GoogleAnalyticsWrapper.instance();
        pepper.android.analytics.GoogleAnalyticsWrapper android = pepper.android.analytics.GoogleAnalyticsWrapper.instance();
        google.onApplicationStart(context, "UA-1", 20);
        android.onApplicationStart(context, "UA-2");
        try {
            // A second start for the same application throws IllegalStateException.
            android.onApplicationStart(context, "UA-3");
            fail("once per application");
        } catch (IllegalStateException expected) {
        }
        google.keepSessionAliveForSomeSeconds(30);
        google.trackPage("/dashboard");
        android.keepSessionAlive(this);
        android.trackEvent("verkehr", "karte", "zoom", 1);
        android.giveSessionLeaveToStop(this);
        // After the session is released, the next task on the main looper is scheduled at least 30
        // seconds ahead, the time given to keepSessionAliveForSomeSeconds.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().compareTo(Duration.ofSeconds(30)) >= 0);

        // These calls only need to run without throwing.
        OEWAWrapper.instance().initialize("talvenex", "app", context);
        OEWAWrapper.instance().trackPage("dashboard");
        HockeyAppUtil.reportCaughtExceptionSilently(new IllegalStateException("test"));
        HockeyAppUtil.execute(context);
    }
}
