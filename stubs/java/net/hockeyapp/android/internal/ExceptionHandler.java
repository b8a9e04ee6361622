// Stand-in for the HockeyApp crash SDK's ExceptionHandler (the SDK is not served): it saves nothing.
package net.hockeyapp.android.internal;

import net.hockeyapp.android.CrashManagerListener;

public class ExceptionHandler {

    public static void saveException(Throwable exception, CrashManagerListener listener) {
    }
}
