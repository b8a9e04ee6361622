// Stand-in for the SpringMobileOEWA audience counter (not served): it records and sends nothing.
package de.spring.mobile.oewa;

import android.content.Context;

import java.util.HashMap;

public class SpringMobileOEWA {

    public SpringMobileOEWA(String siteId, String app, Context context) {
    }

    public void setDebug(boolean debug) {
    }

    public void commit(HashMap<String, Object> message) {
    }
}
