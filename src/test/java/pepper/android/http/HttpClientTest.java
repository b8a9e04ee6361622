/*
 * Sends requests through HttpClientManager to a local BackendServer with username and password
 * credentials. The first test runs a GET, a conditional GET with the returned ETag that expects
 * 304, a form POST, and a multipart POST whose response lists both new notes. The second test
 * expects a sixth request to block while five responses are open, and to go ahead once one of them
 * is finished. body() checks for 200, reads the stream as UTF-8 and finishes the response, which
 * the second test shows is what frees a slot.
 */
package pepper.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.talvenex.android.AppTest;

import org.apache.commons.io.IOUtils;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

public class HttpClientTest extends AppTest {

    private static final String NOTES = "http://127.0.0.1:" + BackendServer.PORT + "/pepper/notes.json";

    private static HttpClientManager manager() {
        HttpClientManager manager = new HttpClientManager() {};
        // The AuthScope limits these credentials to the backend's host and port.
        manager.setCredentials(new AuthScope("127.0.0.1", BackendServer.PORT), new UsernamePasswordCredentials("talvenex", "motorclub"));
        return manager;
    }

    private static HttpClientRequest request(HttpClientRequest.Method method) {
        HttpClientRequest request = new HttpClientRequest();
        request.setUrl(NOTES);
        request.setMethod(method);
        return request;
    }

    private static String body(HttpClientResponse response) throws Exception {
        assertEquals(200, response.getStatusCode());
        String body = IOUtils.toString(response.getInputStream(), "UTF-8");
        // Finishing after the stream is read releases the response; without it, requests made
        // later could wait, as the second test shows.
        response.finish();
        return body;
    }

    @Test
    public void getReadsGzipAndHonoursEtagPostAndMultipartAddToTheList() throws Exception {
        HttpClientManager manager = manager();
        HttpClientResponse first = manager.startHttpRequest(request(HttpClientRequest.Method.GET));
        // The ETag is read before the body is consumed and the response finished.
        String etag = first.getEtag();
        assertTrue(body(first).contains("Willkommen bei pepper"));

        HttpClientRequest again = request(HttpClientRequest.Method.GET);
        // Sending the same ETag back while the list is unchanged gets 304 with no body, but the
        // response still has to be finished.
        again.setEtag(etag);
        HttpClientResponse unchanged = manager.startHttpRequest(again);
        assertEquals(304, unchanged.getStatusCode());
        unchanged.finish();

        HttpClientRequest post = request(HttpClientRequest.Method.POST);
        post.addPostParam("text", "Stau auf der A1");
        assertTrue(body(manager.startHttpRequest(post)).contains("Stau auf der A1"));

        HttpClientRequest multipart = request(HttpClientRequest.Method.MULTIPART);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("text", new StringBody("Glatteis am Brenner", Charset.forName("UTF-8")));
        multipart.addMultiPartEntity(entity);
        // The list returned here holds the note from the earlier POST as well, so each POST added
        // to the same list on the server.
        String list = body(manager.startMutexHttpRequest(multipart));
        assertTrue(list, list.contains("Stau auf der A1") && list.contains("Glatteis am Brenner"));
    }

    @Test
    public void aSixthRequestWaitsUntilAResponseIsFinished() throws Exception {
        HttpClientManager manager = manager();
        List<HttpClientResponse> open = new ArrayList<HttpClientResponse>();
        // Five responses are left open, with none finished.
        for (int i = 0; i < 5; i++) {
            open.add(manager.startHttpRequest(request(HttpClientRequest.Method.GET)));
        }
        // Runs on another thread because the call is expected to block the caller.
        CompletableFuture<HttpClientResponse> sixth = CompletableFuture.supplyAsync(
                () -> manager.startHttpRequest(request(HttpClientRequest.Method.GET)));
        // A fixed wait; if the sixth call has not completed after it, the call is taken as
        // blocked.
        Thread.sleep(500);
        assertFalse(sixth.isDone());
        // Finishing one open response should let the blocked request through within the 10 second
        // bound.
        open.get(0).finish();
        assertEquals(200, sixth.get(10, TimeUnit.SECONDS).getStatusCode());
    }
}
