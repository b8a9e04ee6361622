/*
 * Static helpers that save throwables as silent HockeyApp reports without rethrowing them, and
 * that run the crash manager with the application's listener.
 */
package pepper.hockeyapp;

import android.content.Context;

import at.talvenex.android.util.Log;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.internal.ExceptionHandler;

import pepper.android.app.Application;

public class HockeyAppUtil {

    public static void reportCaughtExceptionSilently(Throwable t) {
        ExceptionHandler.saveException(new CaughtThrowable(t), null);
    }

    public static void reportMessagingExceptionSilently(String str) {
        ExceptionHandler.saveException(new MessagingThrowable(str), null);
    }

    public static void execute(Context ctx) {
        try {
            CrashManager.execute(ctx, Application.getHockeyAppCrashManagerListener());
        }
        catch (NullPointerException exc) {
            Log.e(ctx, exc);
        }
    }
    
}
