/*
 * Runs each request on a fresh DefaultHttpClient while a fair semaphore of five permits caps
 * concurrency, and a shared cookie store carries cookies from one request to the next.
 * startHttpRequest takes one permit. startMutexHttpRequest takes all five, so it waits for every
 * ordinary request to finish and holds off new ones. A permit is released only when the returned
 * response is finished, which also shuts down that client's connection manager. Credentials are
 * applied to each new client when both parts are set.
 */
package pepper.android.http;

import at.talvenex.android.util.Log;

import java.util.concurrent.Semaphore;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HttpClientManager {

	private static int sMaxHttpClientCount = 5;

	private CookieStore mCookieStore;
	/**
	 * Fairness makes waiters acquire in arrival order, so a mutex request waiting for all permits
	 * is not overtaken by single-permit requests arriving later.
	 */
	private final Semaphore httpClientsAvailable = new Semaphore(sMaxHttpClientCount, true);
	private Credentials mCredentials;
	private AuthScope mAuthScope;

	protected HttpClientManager() {
		super();
		mCookieStore = new BasicCookieStore();
	}

	public void setCredentials(AuthScope authScope, Credentials credentials) {
		Log.d(this, "setting credentials");
		mAuthScope = authScope;
		mCredentials = credentials;
	}

	public HttpClientResponse startHttpRequest(HttpClientRequest request) {
		// Blocks until a permit is free, ignoring interrupts; the caller must finish the response
		// or the permit stays taken.
		httpClientsAvailable.acquireUninterruptibly();
		HttpResponseFinishedHandler finishedHandler = new HttpResponseFinishedHandler() {
			@Override
			public void responseFinished() {
				httpClientsAvailable.release();
			}
		};
		return connectSynchron(request, finishedHandler);
	}

	public HttpClientResponse startMutexHttpRequest(HttpClientRequest request) {
		httpClientsAvailable.acquireUninterruptibly(sMaxHttpClientCount);
		HttpResponseFinishedHandler finishedHandler = new HttpResponseFinishedHandler() {
			@Override
			public void responseFinished() {
				httpClientsAvailable.release(sMaxHttpClientCount);
			}
		};
		return connectSynchron(request, finishedHandler);
	}

	private HttpClientResponse connectSynchron(HttpClientRequest request, final HttpResponseFinishedHandler finishedHandler) {
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponseFinishedHandler clientFinishedHandler = new HttpResponseFinishedHandler() {
			@Override
			public void responseFinished() {
				try {
					httpClient.getConnectionManager().shutdown();
				} finally {
					// The finally makes the permit release run even if shutting down the
					// connection manager throws.
					finishedHandler.responseFinished();
				}
			}
		};

		if (mCredentials != null && mAuthScope != null) {
			httpClient.getCredentialsProvider().setCredentials(mAuthScope, mCredentials);
		}

		// forward cookies to client
		CookieStore clientCookieStore = httpClient.getCookieStore();
		// Locking the shared store keeps one request's copying from interleaving with another's.
		synchronized (mCookieStore) {
			for (Cookie c : mCookieStore.getCookies()) {
				clientCookieStore.addCookie(c);
			}
		}

		// runSynchron returns before the body is read; the client stays open until the response is
		// finished.
		HttpClientResponse response = new HttpClientConnection(httpClient, request, clientFinishedHandler).runSynchron();

		// forward cookies back to manager
		synchronized (mCookieStore) {
			for (Cookie c : clientCookieStore.getCookies()) {
				// BasicCookieStore replaces a cookie with the same name, domain and path and drops
				// expired ones, so cookies the server changed overwrite the manager's older
				// copies.
				mCookieStore.addCookie(c);
			}
		}

		return response;
	}
}
