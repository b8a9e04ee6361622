package at.talvenex.android;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend replacement runs, and each test gets a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** ACRA allows one init per process; Robolectric creates the application anew for each test. */
    @After
    public void forgetAcra() throws Exception {
        Field application = org.acra.ACRA.class.getDeclaredField("mApplication");
        application.setAccessible(true);
        application.set(null, null);
    }
}
