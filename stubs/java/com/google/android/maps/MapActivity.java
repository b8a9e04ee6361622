// Stand-in for the Google Maps v1 add-on class MapActivity.
package com.google.android.maps;

import android.app.Activity;

/**
 * A plain activity; subclasses only have to say whether they show a route.
 */
public abstract class MapActivity extends Activity {

    public MapActivity() {
        super();
    }

    protected abstract boolean isRouteDisplayed();
}
