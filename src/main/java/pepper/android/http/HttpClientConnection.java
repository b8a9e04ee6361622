/*
 * Builds an Apache HttpClient request from an HttpClientRequest, executes it and wraps the outcome
 * in an HttpClientResponse that carries the finished callback. runSynchron does the following: it
 * appends encoded GET parameters to the URL, chooses HttpGet or HttpPost by method, attaches a
 * form or multipart body, copies the headers and executes. Any exception on that path becomes a
 * garbage response instead of being thrown. run finishes the response at once when no response
 * handler was given. Otherwise it posts the response to that Android Handler.
 */
package pepper.android.http;

import android.os.Message;

import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

class HttpClientConnection implements Runnable {

	private HttpClientRequest mRequest;
	/**
	 * Null when built with the three-argument constructor; run uses this to choose between
	 * finishing the response and posting it.
	 */
	private HttpClientResponseHandler mResponseCallback;
	private HttpResponseFinishedHandler mResponseFinishedCallback;
	private HttpClient mHttpClient;

	/**
	 * @deprecated use
	 *             {@link HttpClientConnection#HttpClientConnection(HttpClient, HttpClientRequest, HttpResponseFinishedHandler)}
	 *             instead.
	 */
	@Deprecated
	public HttpClientConnection(final HttpClient httpClient, final HttpClientRequest request, final HttpClientResponseHandler responseHandler, final HttpResponseFinishedHandler responseFinished) {
		mResponseCallback = responseHandler;
		mResponseFinishedCallback = responseFinished;
		mRequest = request;
		mHttpClient = httpClient;
	}

	public HttpClientConnection(final HttpClient httpClient, final HttpClientRequest request, final HttpResponseFinishedHandler responseFinished) {
		mResponseCallback = null;
		mResponseFinishedCallback = responseFinished;
		mRequest = request;
		mHttpClient = httpClient;
	}

	@Override
	public void run() {
		// With no handler nobody receives the response, so it is finished right away, which
		// consumes the body and fires the finished callback.
		if (mResponseCallback == null) {
			try {
				runSynchron().finish();
			} catch (IOException e) {
				Log.e(this, e);
			}
			return;
		}
		// A FAILED message is prepared first and replaced by an OK message carrying the response
		// when one is returned.
		Message msg = mResponseCallback.obtainMessage(HttpClientResponseHandler.FAILED);
		HttpClientResponse response = runSynchron();
		if (response != null) {
			msg = mResponseCallback.obtainMessage(HttpClientResponseHandler.OK, response);
		}
		mResponseCallback.sendMessage(msg);
	}

	public HttpClientResponse runSynchron() {
		// The GET parameter set is copied into a list so that addGetParamsToUrl can use indexOf to
		// decide where separators go.
		String url = addGetParamsToUrl(mRequest.getUrl(), new ArrayList<NameValuePair>(mRequest.getGetParams()));
		HttpUriRequest request = null;
		Log.d(this, "HttpRequest: url == " + url);
		HttpResponse response;
		try {
			if (mRequest.getMethod() == HttpClientRequest.Method.GET) {
				request = new HttpGet(url);
			} else if (mRequest.getMethod() == HttpClientRequest.Method.POST) {
				HttpPost postReq = new HttpPost(url);
				postReq.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>(mRequest.getPostParams()), "UTF-8"));
				request = postReq;
				Log.d(this, "    with post values: " + mRequest.getPostParams());
			} else if (mRequest.getMethod() == HttpClientRequest.Method.MULTIPART) {
				HttpPost postReq = new HttpPost(url);
				if (mRequest.getMultiPartEntity() != null) {
					postReq.setEntity(mRequest.getMultiPartEntity());
				}
				request = postReq;
				Log.d(this, "    with multipart entity: " + mRequest.getMultiPartEntity());
			}
			HttpRequestBase req = addHeaderToRequest((HttpRequestBase) request);
			Log.d(this, "HttpRequest: " + req);
			response = mHttpClient.execute(req);
		} catch (Exception e) {
			Log.e(this, e);
			// Garbage responses still carry the finished callback, so calling finish on them still
			// releases the caller's resources.
			return new HttpClientResponse(HttpClientResponse.GarbageEnum.GARBAGE, mResponseFinishedCallback);
		}
		return new HttpClientResponse(response, mResponseFinishedCallback);
	}

	private HttpRequestBase addHeaderToRequest(HttpRequestBase req) {
		for (NameValuePair pair : mRequest.getHttpHeader()) {
			req.addHeader(pair.getName(), pair.getValue());
		}
		return req;
	}

	private String addGetParamsToUrl(String url, final List<NameValuePair> getParams) {
		if (getParams.size() == 0) {
			return url;
		} else {
			String attach;
			if (url.indexOf("?") == -1) {
				attach = url + "?";
			} else {
				attach = url + "&";
			}
			StringBuilder builder = new StringBuilder(attach);
			try {
				for (NameValuePair param : getParams) {
					builder.append(URLEncoder.encode(param.getName(), "UTF-8"));
					builder.append("=");
					builder.append(URLEncoder.encode(param.getValue(), "UTF-8"));
					// The list comes from a Set, so no equal pair repeats and indexOf gives the
					// exact position; '&' goes between pairs but not after the last.
					if (getParams.indexOf(param) < getParams.size() - 1) {
						builder.append("&");
					}
				}
			} catch (UnsupportedEncodingException e) {
				// Java guarantees UTF-8 support, so this is not expected; the builder is returned
				// with whatever was appended so far.
				Log.e(this, e);
			}
			return builder.toString();
		}
	}
}
