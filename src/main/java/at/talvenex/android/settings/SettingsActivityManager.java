/*
 * Keeps the settings activity class chosen by the application in one lazily created shared
 * instance so other code can look it up later. setSettingsActivity must run before
 * getSettingsActivity, which throws InternalError while no class is set.
 */
package at.talvenex.android.settings;

public class SettingsActivityManager {
	
	private static SettingsActivityManager mActivityManager;
	/**
	 * Static, so the stored class is shared no matter which reference reaches it.
	 */
	private static Class<? extends SettingsAbsActivity> mSettingsActivityClazz;

	private SettingsActivityManager() {}
	
	public static synchronized SettingsActivityManager instance() {
		if(mActivityManager == null) {
			mActivityManager = new SettingsActivityManager();
		}
		
		return mActivityManager;
	}
	
	public synchronized void setSettingsActivity(Class<? extends SettingsAbsActivity> clazz) {
		mSettingsActivityClazz = clazz;
	}
	
	public synchronized Class<? extends SettingsAbsActivity> getSettingsActivity() {
		if(mSettingsActivityClazz == null)
			throw new InternalError("SettingsActivity has not been set. " +
					"Best place to do so is your Application object.");
		
		return mSettingsActivityClazz;
	}
}
