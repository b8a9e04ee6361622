/*
 * Callback that HttpClientResponse.finish runs to release the request's resources.
 */
package pepper.android.http;

public interface HttpResponseFinishedHandler {
	void responseFinished();
}
