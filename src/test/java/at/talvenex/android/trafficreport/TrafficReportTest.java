package at.talvenex.android.trafficreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import at.talvenex.android.AppTest;
import at.talvenex.android.trafficreport.model.TREngine;
import at.talvenex.android.vw.R;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

public class TrafficReportTest extends AppTest {

    /** TREngine lives as long as the process; each test starts like a new process. */
    @Before
    public void newProcess() throws Exception {
        forgetCauses();
        set(TREngine.instance(), "isInitialized", false);
    }

    @Test
    public void causeListLoadsIsKeptADayAndIsReadBackFromItsFile() throws Exception {
        assertEquals("Stau", rowText(launchList().get(), 0));
        HttpServer server = (HttpServer) get(null, BackendServer.class, "sServer");
        server.stop(0);
        set(null, BackendServer.class, "sServer", null);
        try {
            assertEquals(3, launchList().get().getListView().getCount()); // from memory, no server
            forgetCauses();
            assertEquals("Geisterfahrer", rowText(launchList().get(), 2)); // from the saved file
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void causeListSurvivesA304AndComingBack() throws Exception {
        launchList();
        forgetCauses(); // a new process: the saved ETag now gets a 304
        ActivityController<TRTypeListActivity> c = launchList();
        assertEquals(3, c.get().getListView().getCount());
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unfall", rowText(c.get(), 1));
    }

    static ActivityController<TRTypeListActivity> launchList() throws Exception {
        ActivityController<TRTypeListActivity> c = Robolectric.buildActivity(TRTypeListActivity.class).setup();
        ListView list = c.get().getListView();
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        return c;
    }

    static String rowText(TRTypeListActivity a, int row) {
        ListView list = a.getListView();
        TextView text = list.getAdapter().getView(row, null, list).findViewById(R.id.trafficreport__cause_item_text);
        return text.getText().toString();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void forgetCauses() throws Exception {
        set(TREngine.instance(), "mTRCauses", null);
    }

    static void set(Object target, String field, Object value) throws Exception {
        set(target, target.getClass(), field, value);
    }

    static void set(Object target, Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    static Object get(Object target, Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }
}
