/*
 * Android Handler whose FAILED and OK codes HttpClientConnection.run uses as message types.
 */
package pepper.android.http;

import android.os.Handler;
import android.os.Looper;

public class HttpClientResponseHandler extends Handler {
	public static final int FAILED = -1;
	public static final int OK = 200;

	public HttpClientResponseHandler() {
		super();
	}

	public HttpClientResponseHandler(Looper looper) {
		super(looper);
	}
}
