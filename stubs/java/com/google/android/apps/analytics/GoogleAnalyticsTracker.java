// Stand-in for Google Analytics v1's GoogleAnalyticsTracker (not served): it records and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Arguments are ignored here; the real tracker starts a tracking session.
     */
    public void startNewSession(String accountId, Context context) {
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
    }

    public void stopSession() {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    public void trackPageView(String pageUrl) {
    }
}
