// Stand-in for the HockeyApp crash SDK's CrashManagerListener (the SDK is not served).
package net.hockeyapp.android;

public abstract class CrashManagerListener {

    public Boolean onCrashesFound() {
        return false;
    }
}
