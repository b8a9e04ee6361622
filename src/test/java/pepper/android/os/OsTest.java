/*
 * Checks three helpers. SyncTask runs its AsyncTask-style callbacks on the calling thread, is
 * expected to run only once per instance, and calls onCancelled instead of onPostExecute when it
 * was cancelled before execute. The two Handler bases deliver messages to the object they were
 * built with. BundleWrapper is expected to return the given fallback when the stored extra is not
 * a class.
 */
package pepper.android.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import at.talvenex.android.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OsTest extends AppTest {

    static class Count extends SyncTask<Integer, Integer, String> {
        final List<String> calls = new ArrayList<String>();
        @Override protected void onPreExecute() { calls.add("pre"); }
        /**
         * publishProgress is called inside the work step, and the expected order puts its callback
         * between pre and post.
         */
        @Override protected String doInForeground(Integer... params) { publishProgress(params[0]); return "fertig " + params[0]; }
        @Override protected void onProgressUpdate(Integer... values) { calls.add("progress " + values[0]); }
        @Override protected void onPostExecute(String result) { calls.add("post " + result); }
        @Override protected void onCancelled(String result) { calls.add("cancelled " + result); }
    }

    @Test
    public void syncTaskRunsOnceOnTheCallersThreadHandlersReachTheirParentBundleWrapperFallsBack() {
        Count task = new Count();
        // The result is available at once, with no looper idling, so the work ran before execute
        // returned.
        assertEquals("fertig 3", task.execute(3).get());
        assertEquals(Arrays.asList("pre", "progress 3", "post fertig 3"), task.calls);
        try {
            // A second execute on the same instance is expected to throw IllegalStateException.
            task.execute(4);
            fail("a task runs once");
        } catch (IllegalStateException expected) {
        }
        Count cancelled = new Count();
        // Cancelled before it starts, the task still runs doInForeground, so entry 2 is
        // onCancelled with "fertig 5" after pre and progress.
        cancelled.cancel(false);
        cancelled.execute(5);
        assertEquals("cancelled fertig 5", cancelled.calls.get(2));

        final List<Object> handled = new ArrayList<Object>();
        // This base passes the held object into handleMessageWithObject as the parent, while the
        // one below reaches it through get().
        new StaticInnerClassHandler<List<Object>>(handled) {
            @Override
            protected void handleMessageWithObject(List<Object> parent, Message msg) {
                parent.add(msg.obj);
            }
        }.obtainMessage(1, "statisch").sendToTarget();
        new AbstractInnerClassHandler<List<Object>>(handled) {
            @Override
            public void handleMessage(Message msg) {
                get().add(msg.obj);
            }
        }.obtainMessage(1, "innen").sendToTarget();
        // Both messages wait in the main looper until idle() runs them in send order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("statisch", "innen"), handled);

        Bundle bundle = new Bundle();
        // "next" holds a String, not a class, so getSerializedClass returns the OsTest.class
        // default.
        bundle.putString("next", "keine Klasse");
        assertSame(OsTest.class, new BundleWrapper(bundle).getSerializedClass("next", OsTest.class));
    }
}
