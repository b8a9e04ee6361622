/*
 * Base application that starts crash reporting at creation with a subclass-supplied id and one
 * shared listener, and reports whether the app is debuggable.
 */
package pepper.android.app;

import android.content.pm.ApplicationInfo;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public abstract class Application extends android.app.Application {
	/**
	 * 1*24*60*60*1000 = 86,400,000, which fits in int before widening to long.
	 */
	public static final long MSEC_PER_DAY = 1 * 24 * 60 * 60 * 1000;
	private static CrashManagerListener sHockeyAppCrashManagerListener; 
	@Override
	public void onCreate() {
		super.onCreate();
		CrashManager.initialize(this, getHockeyAppId(), getHockeyAppCrashManagerListener());
	}

	public boolean debug() {
		// Tests the debuggable bit of the manifest-derived application flags.
		return (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/**
	 * initializes lazily and returns the only instance of
	 * CrashManagerListener
	 * 
	 * @return this application's crash manager listener
	 */
	public synchronized static CrashManagerListener getHockeyAppCrashManagerListener() {
		// Synchronized and static, so concurrent first calls still create a single listener.
		if (sHockeyAppCrashManagerListener == null) {
			sHockeyAppCrashManagerListener = new CrashManagerListener() {
				@Override
				public Boolean onCrashesFound() {
					// Always answers true, whatever crashes are found.
					return true;
				}
			};
		}
		return sHockeyAppCrashManagerListener;
	}

	protected abstract String getHockeyAppId();

}
