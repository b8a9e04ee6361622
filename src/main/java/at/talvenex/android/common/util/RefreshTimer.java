/*
 * Decides whether a periodic refresh is due by comparing a timestamp kept in private shared
 * preferences with the current time. When the refresh is due, it stores the current time, so a
 * true result also restarts the interval.
 */
package at.talvenex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import at.talvenex.android.util.Log;

public class RefreshTimer {

	public static boolean shouldRefresh(Context ctx, int prefId, int keyID, int delayID) {
		try {
			SharedPreferences pref = ctx.getSharedPreferences(ctx.getString(prefId), Context.MODE_PRIVATE);
			final String lastRefresh_Key = ctx.getString(keyID);
			final int refreshDelay = ctx.getResources().getInteger(delayID);
			final long lastRefresh = pref.getLong(lastRefresh_Key, 0);
			long currentTime = System.currentTimeMillis();

			// The delay resource is read in seconds. With a delay of 300 and a last refresh 400000
			// ms ago, 400000 is more than 300000, so the refresh is due.
			if (lastRefresh < (currentTime - (refreshDelay * 1000))) {
				//if currenttime is more than refreshDelay past lastRefresh
				SharedPreferences.Editor edit = pref.edit();
				edit.putLong(lastRefresh_Key, currentTime);
				edit.commit();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure, such as a missing resource, is logged and counts as due.
			Log.e(RefreshTimer.class, e);
			return true;
		}
	}
}
