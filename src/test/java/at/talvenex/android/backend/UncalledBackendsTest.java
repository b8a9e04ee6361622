/*
 * Runs three backend classes against the user-info URL path. The shared userInfo helper sends one
 * request through a backend, requires status 200 and returns the body as text. The Webdev and Old
 * backends are executed for real and checked for fields in that body. The test backend is never
 * executed; only the URL it builds from the same request is checked.
 */
package at.talvenex.android.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import at.talvenex.android.AbstractApplication;
import at.talvenex.android.AppTest;
import at.talvenex.android.vw.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The backends that nothing in the app calls, run through their own resources. */
public class UncalledBackendsTest extends AppTest {

    /**
     * A new HttpBackendRequest is built on each call, so the two backends in the test never share
     * request state.
     */
    private static String userInfo(AbsHttpBackend backend, Context context) throws Exception {
        HttpBackendRequest request = new HttpBackendRequest(context);
        request.setUrlPath(R.string.common__user_info_url_path);
        HttpBackendResponse response = backend.execute(request);
        // A non-200 status fails the test here, before any body is read.
        assertEquals(200, response.getStatusCode());
        return IOUtils.toString(response.getInputStream(), "UTF-8");
    }

    @Test
    public void webdevAndOldBackendAskTheServerWhoTheClientIs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(userInfo(new WebdevTalvenexBackend(context), context).contains("\"name\":\"Talvenex VW\""));
        // The old backend is obtained through its static instance method, not constructed like the
        // Webdev one.
        String old = userInfo(OldTalvenexHttpBackend.instance(context), context);
        // Passing the body as the assertion message prints the whole response when the client
        // version is missing.
        assertTrue(old, old.contains("\"client_version\":\"" + AbstractApplication.getVersion() + "\""));

        HttpBackendRequest request = new HttpBackendRequest(context);
        request.setUrlPath(R.string.common__user_info_url_path);
        // makeUrl only builds the URL, so this part needs no network. The check covers scheme,
        // host, explicit port 443, path and the start of the query, which must include
        // client_name.
        String url = ORTestBackend.instance(context).makeUrl(request);
        assertTrue(url, url.startsWith("https://backend-test.example:443/common/user_info.json?"));
        assertTrue(url, url.contains("client_name=" + AbstractApplication.getClientName()));
    }
}
