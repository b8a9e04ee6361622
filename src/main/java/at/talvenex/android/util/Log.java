/*
 * Static logging front end that sends info, warning and error messages or throwables to the base
 * pepper logger. Every call uses one shared tag and a fixed caller index. The tag is process-wide
 * static state, so a single setLogTag call changes the tag for every later message from any
 * caller.
 */
package at.talvenex.android.util;

public class Log extends pepper.android.util.Log {

    /**
     * Passed unchanged to every forwarding call below.
     */
    private static final int CALLER_IDX = 5;

    /**
     * Stays "init" until setLogTag is called; not synchronized, so set it once early before
     * logging from several threads.
     */
    private static String LOG_TAG = "init";

    // set logtag for this log
    public static void setLogTag(String pTag) {
        LOG_TAG = pTag;
    }

    public static void v(final Object pCaller, final String pMessage) {
    }

    public static void d(final Object pCaller, final String pMessage) {
    }

    /**
     * The caller object and message are handed through; the tag is read at call time, so messages
     * follow the latest setLogTag.
     */
    public static void i (final  Object pCaller, final String pMessage) {
        pepper.android.util.Log.i(LOG_TAG, CALLER_IDX, pCaller, pMessage);
    }

    public static void w(final Object pCaller, final String pMessage) {
        pepper.android.util.Log.w(LOG_TAG, CALLER_IDX, pCaller, pMessage);

    }

    public static void e(final Object pCaller, final String pMessage) {
        pepper.android.util.Log.e(LOG_TAG, CALLER_IDX, pCaller, pMessage);
    }

    public static void v(final Object pCaller, final Throwable pThrowable) {
    }

    public static void d(final Object pCaller, final Throwable pThrowable) {
    }

    public static void i (final  Object pCaller, final Throwable pThrowable) {
        pepper.android.util.Log.i(LOG_TAG, CALLER_IDX, pCaller, pThrowable);
    }

    public static void w(final Object pCaller, final Throwable pThrowable) {
        pepper.android.util.Log.w(LOG_TAG, CALLER_IDX, pCaller, pThrowable);

    }

    public static void e(final Object pCaller, final Throwable pThrowable) {
        pepper.android.util.Log.e(LOG_TAG, CALLER_IDX, pCaller, pThrowable);
    }
}
