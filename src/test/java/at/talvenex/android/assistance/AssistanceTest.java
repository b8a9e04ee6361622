package at.talvenex.android.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import at.talvenex.android.AppTest;
import at.talvenex.android.assistance.model.CallCauseModel;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AssistanceTest extends AppTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks the list row whose cause has the given title. */
    static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            String t = item instanceof CallCauseModel ? ((CallCauseModel) item).getTitle() : String.valueOf(item);
            if (t.equals(title)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void startListsCallCausesAndAPhoneCauseOpensTheDialer() throws Exception {
        AssistanceStartActivity start = Robolectric.buildActivity(AssistanceStartActivity.class).setup().get();
        ListView list = start.getListView();
        waitFor(() -> list.getCount() == 4 && list.getChildCount() > 0);
        assertEquals("Motor springt nicht an", ((CallCauseModel) list.getItemAtPosition(0)).getTitle());
        clickRow(list, "Unfall");
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AssistanceDialActivity.class.getName(), next.getComponent().getClassName());
    }
}
