/*
 * Checks the device id across two application starts. The first start must produce a non-null id
 * and store that exact id in the application's private preferences under the device id key. The
 * client name must equal its string resource. Running onCreate again must return the same id
 * rather than a new one.
 */
package at.talvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import at.talvenex.android.vw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {

    @Test
    public void startCreatesStoresAndKeepsTheDeviceId() throws Exception {
        TalvenexApplication app = (TalvenexApplication) RuntimeEnvironment.getApplication();
        // The id is read through the static accessor after Robolectric has created and started the
        // application.
        String id = AbstractApplication.getDeviceId_2();
        assertNotNull(id);
        String stored = app.getSharedPreferences(TalvenexApplication.class.getCanonicalName(), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.container__setting_device_id__key), null);
        assertEquals(id, stored);
        assertEquals(app.getString(R.string.container__client_name), AbstractApplication.getClientName());

        // Resets ACRA first, because calling onCreate again in the same process repeats its
        // initialisation.
        forgetAcra();
        app.onCreate();
        assertEquals(id, AbstractApplication.getDeviceId_2());
    }
}
