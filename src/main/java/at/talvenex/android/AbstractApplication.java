/*
 * Prepares app-wide identity values when the application is created and exposes them through
 * static getters. onCreate reads the client name from a string resource and sets up a device id
 * that persists across starts in private shared preferences. It also stores the URL-encoded device
 * model and the package version name. The getters only return these values after onCreate has run;
 * before that they are null.
 */
package at.talvenex.android;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import pepper.android.app.Application;

/**
 * Abstract superclass of all applications using pepper-application.
 */
public abstract class AbstractApplication extends Application {

    public static final boolean DEBUG = false;

    public static final boolean USE_PROXY = false;

    private static String CLIENT_NAME;

    private static String DEVICE_ID;

    private static String VERSION;

    private static String DEVICE_TYPE;

    @Override
    public void onCreate() {
        CLIENT_NAME = getString(R.string.container__client_name);
        // A fresh UUID is made on every start and replaced only by an id already stored in the
        // preferences. The first run therefore persists the new id, and later runs reuse it.
        DEVICE_ID = UUID.randomUUID().toString();
        SharedPreferences privatePrefs = getSharedPreferences(
                getClass().getCanonicalName(), MODE_PRIVATE);
        String setting__device_id__key = getString(R.string.container__setting_device_id__key);
        try {
            if (privatePrefs.contains(setting__device_id__key)) {
                DEVICE_ID = privatePrefs.getString(setting__device_id__key,
                        DEVICE_ID);
            }
        } catch (ClassCastException cce) {
            // If the stored value is not a String, the fresh UUID is kept. The finally block then
            // overwrites the bad entry with it.
            Log.e(this, cce);
        } finally {
            // Runs whether or not reading succeeded, so the preferences always end up holding the
            // id now in use. commit writes synchronously.
            privatePrefs.edit().putString(setting__device_id__key, DEVICE_ID)
                    .commit();
        }
        DEVICE_TYPE = "none";
        try {
            // Encoding turns characters such as a space into "+", so the model can go into a URL.
            // If encoding fails, the value stays "none".
            DEVICE_TYPE = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(this, e);
        }
        try {
            VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(this, "could not resolve version");
            VERSION = "unknown";
        }
    }

    @Override
    public final boolean debug() {
        return DEBUG;
    }

    public static String getDeviceType() {
        return DEVICE_TYPE;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * @return The Client-Name of the app
     */
    public static String getClientName() {
        return CLIENT_NAME;
    }

    /**
     * @return The device-id (usually a random)
     */
    public static String getDeviceId_2() {
        return DEVICE_ID;
    }

}
