/*
 * Base for HTTP backends. A subclass turns a request description into a URL, and execute then
 * builds a GET, a form POST or a multipart POST for it. A non-empty ETag adds a conditional
 * header. The request goes out through a client kept per instance, and any failure becomes a
 * garbage response rather than an exception.
 */
package at.talvenex.android.backend;

import android.content.Context;

import at.talvenex.android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public abstract class AbsHttpBackend {

	public static final String POST_ENCODING = "UTF-8";

	protected final Context mContext;

	protected final HttpParams mHttpParams;

	/**
	 * One client per backend instance, reused by every execute call on it.
	 */
	protected final DefaultHttpClient mHttpClient;

	public AbsHttpBackend(Context c) {
		mContext = c;
		mHttpParams = new BasicHttpParams();
		mHttpClient = new DefaultHttpClient();
	}

	/**
	 * Returns a wrapped response in every case; network, encoding and URL errors all become a
	 * garbage response whose status code is 0.
	 */
	public HttpBackendResponse execute(HttpBackendRequest r) {
		HttpBackendResponse ret = null;
		HttpUriRequest request = null;
		String url = makeUrl(r);
		Log.d(this, "execute HTTP request: " + r.mMethod.toString() + " " + url);
		try {
			if (r.mMethod == HttpBackendRequest.Method.GET) {
				request = new HttpGet(url);
				// Only GET asks for gzip; HttpBackendResponse unpacks the body when the server
				// answers with that encoding.
				request.addHeader("Accept-Encoding", "gzip");
			} else if (r.mMethod == HttpBackendRequest.Method.POST) {
				request = new HttpPost(url);
				// The parameter set is copied into a list and form-encoded as UTF-8; pair order
				// follows the set's iteration, not the order the pairs were added.
				HttpEntity entity = new UrlEncodedFormEntity(new ArrayList<NameValuePair>(
						r.mPostParams), POST_ENCODING);
				((HttpPost) request).setEntity(entity);
				for(NameValuePair p : r.mPostParams) {
					Log.d(this, "  " + p.getName() +"=" + p.getValue());
				}
			} else if (r.mMethod == HttpBackendRequest.Method.MULTIPART) {
				request = new HttpPost(url);
				((HttpPost)request).setEntity(r.mMultipartParams);
				Log.d(this, "  Entity: " + r.mMultipartParams.toString());
			}
			// A non-empty ETag makes the request conditional, so an unchanged resource can come
			// back as 304 without a body.
			if (r.mEtag != null && r.mEtag.length() > 0) {
				if (request != null) { request.addHeader("If-None-Match", r.mEtag); }
				Log.d(this, "  If-None-Match: " + r.mEtag);
			}

			HttpResponse response = mHttpClient.execute(request);

			ret = new HttpBackendResponse(mContext, response);
		} catch (Exception e) {
			Log.e(this, e);
			ret = new HttpBackendResponse(HttpBackendResponse.GarbageEnum.GARBAGE);
		}

		return ret;
	}

	protected abstract String makeUrl(HttpBackendRequest r);

}
