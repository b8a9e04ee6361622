// Stand-in for the HockeyApp crash SDK's CrashManager (the SDK is not served): it records and sends nothing.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    public static void initialize(Context context, String appIdentifier, CrashManagerListener listener) {
    }

    public static void execute(Context context, CrashManagerListener listener) {
    }
}
