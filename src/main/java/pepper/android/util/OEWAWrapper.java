/*
 * A single shared tracker that forwards page and action events to a SpringMobileOEWA client.
 * initialize builds the client from a site id and app string, given directly or as string resource
 * ids, with debug turned off. Each track method puts one key into a map: "cp" for a page, "ac" for
 * an action. It then hands the map to commit, which sends it on a fresh thread.
 */
package pepper.android.util;

import android.content.Context;

import de.spring.mobile.oewa.SpringMobileOEWA;

import java.util.HashMap;

/**
 * Um irgendwo anders leichtere Integration eines ÖWA-Trackings zu ermöglichen.
 * Singleton.
 *
 */
public class OEWAWrapper {

	/**
	 * Null until one of the initialize methods runs.
	 */
	private SpringMobileOEWA mSpringShit;

	/**
	 * The nested holder class creates the single instance on first access.
	 */
	public static OEWAWrapper instance() {
		return InstanceHolder.instance;
	}

	private OEWAWrapper() {}

	public synchronized void initialize(String oewaSiteID, String oewaApp, Context ctx) {
		// The application context is used, so the client does not keep the caller's Activity.
		mSpringShit = new SpringMobileOEWA(oewaSiteID, oewaApp, ctx.getApplicationContext());
		mSpringShit.setDebug(false);
	}

	public synchronized void initialize(int oewaSiteID, int oewaApp, Context ctx) {
		mSpringShit = new SpringMobileOEWA(ctx.getString(oewaSiteID), ctx.getString(oewaApp), ctx.getApplicationContext());
		mSpringShit.setDebug(false);
	}

	public void trackPage(String page) {
		HashMap<String, Object> messgae = new HashMap<String, Object>();
		messgae.put("cp", page);
		commit(messgae);
	}

	public void trackAction(String action) {
		HashMap<String, Object> messgae = new HashMap<String, Object>();
		messgae.put("ac", action);
		commit(messgae);
	}

	public void trackAppStart() {
		HashMap<String, Object> messgae = new HashMap<String, Object>();
		messgae.put("ac", "spring.STARTED");
		commit(messgae);
	}

	public void trackAppClose() {
		HashMap<String, Object> messgae = new HashMap<String, Object>();
		messgae.put("ac", "spring.CLOSED");
		commit(messgae);
	}

	/**
	 * Each event gets its own thread, so events may reach the client in any order. The null check
	 * runs on that thread, so an event is dropped with a warning only if initialize has not run by
	 * then.
	 */
	private void commit(final HashMap<String, Object> messgae) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mSpringShit != null) {
					mSpringShit.commit(messgae);
				} else {
					at.talvenex.android.util.Log.w(this, "OEWAWrapper has not been initialized");
				}
			}
		}).start();
	}

	private static class InstanceHolder {
		public static final OEWAWrapper instance = new OEWAWrapper();
	}

}
