package pepper.android.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import pepper.android.R;

public class SubAppLinkPreference extends Preference {

    /**
     * Create a preference that spawns a new activity
     *
     * @param pContext
     * @param pTitle   String Resource
     * @param pClass   Activity-Class
     */
    public SubAppLinkPreference(Context pContext, int pTitle, Class<? extends PreferenceActivity> pClass) {
        super(pContext);
        setLayoutResource(R.layout.preference__sub_app_link);
        setWidgetLayoutResource(0);
        setTitle(pTitle);
        setIntent(new Intent(pContext, pClass));
    }

}
