/*
 * Concrete application: sets the log tag when the class loads, starts ACRA crash reporting, runs
 * the shared base setup and then registers SettingsActivity with the settings manager.
 */
package at.talvenex.android;

import at.talvenex.android.settings.SettingsActivity;
import at.talvenex.android.settings.SettingsActivityManager;
import at.talvenex.android.util.Log;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", formUri = "http://reports.example/crash_acra")
public class TalvenexApplication extends AbstractApplication {

    public static final String TALVENEX_REGISTER_URL = "https://www.motorclub.example/um-webapp/login?app=mobile-app";

    static {
        Log.setLogTag("TALVENEX");
    }

    @Override
    public void onCreate() {
        // ACRA is initialised before super.onCreate so that crashes during the base setup can
        // already be reported.
        ACRA.init(this);
        super.onCreate();
        SettingsActivityManager.instance().setSettingsActivity(
                SettingsActivity.class);
    }

    @Override
    protected String getHockeyAppId() {
        return null;
    }
}
