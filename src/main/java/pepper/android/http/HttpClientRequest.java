/*
 * Collects what one HTTP call needs: the URL, the method (GET by default), GET and POST
 * parameters, header lines and an optional multipart body, all of which HttpClientConnection reads
 * to build the request. Parameters and headers live in hash sets. Adding an identical name-value
 * pair twice therefore has no effect, and the order in which pairs are sent is not guaranteed to
 * follow insertion. Every new request starts with an 'Accept-Encoding: gzip' header, which
 * HttpClientResponse.getInputStream unwraps.
 */
package pepper.android.http;

import at.talvenex.android.util.Log;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientRequest {
	public enum Method {
		GET, POST, MULTIPART
	}

	private String mUrl;
	private MultipartEntity mMultipartEntity;
	private final Set<NameValuePair> mGetParams = new HashSet<NameValuePair>();
	private final Set<NameValuePair> mPostParams = new HashSet<NameValuePair>();
	private final Set<NameValuePair> mHeaderParams = new HashSet<NameValuePair>();
	private Method mMethod = Method.GET;

	public HttpClientRequest() {
		mHeaderParams.add(new BasicNameValuePair("Accept-Encoding", "gzip"));
	}

	public void setMethod(Method method) {
		mMethod = method;
	}

	public Method getMethod() {
		return mMethod;
	}

	/**
	 * Adds another If-None-Match line instead of replacing an earlier one, since the set compares
	 * name and value; getEtag then returns whichever the set iterates first.
	 */
	public void setEtag(String etag) {
		mHeaderParams.add(new BasicNameValuePair("If-None-Match", etag));
	}

	public String getEtag() {
		for (final NameValuePair item : mHeaderParams) {
			if (item.getName().equals("If-None-Match")) {
				return item.getValue();
			}
		}
		// Empty string, not null, when no ETag header was set.
		return "";
	}

	/**
	 * @deprecated this value just given to http header, use
	 *             addHeaderLine("Cookie", value) instead!
	 * @param value
	 *            the cookie value
	 */
	@Deprecated
	public void addCookie(String value) {
		mHeaderParams.add(new BasicNameValuePair("Cookie", value));
	}

	public void addHeaderLine(final String key, final String value) {
		mHeaderParams.add(new BasicNameValuePair(key, value));
	}

	public void setUrl(final String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * The numeric overloads store the value's Java string form; for example, 1.5f becomes "1.5".
	 */
	public void addGetParam(final String key, final long value) {
		mGetParams.add(new BasicNameValuePair(key, Long.toString(value)));
	}

	public void addGetParam(final String key, final int value) {
		mGetParams.add(new BasicNameValuePair(key, Integer.toString(value)));
	}

	public void addGetParam(final String key, final float value) {
		mGetParams.add(new BasicNameValuePair(key, Float.toString(value)));
	}

	public void addGetParam(final String key, final double value) {
		mGetParams.add(new BasicNameValuePair(key, Double.toString(value)));
	}

	public void addGetParam(final String key, final String value) {
		mGetParams.add(new BasicNameValuePair(key, value));
	}

	/**
	 * @param params
	 *            copied collection
	 */
	public void addAllGetParam(final Collection<NameValuePair> params) {
		for (final NameValuePair pair : params) {
			mGetParams.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
		}
	}

	/**
	 * Returns the live set, so changes made by the caller alter this request.
	 */
	public Set<NameValuePair> getGetParams() {
		return mGetParams;
	}

	/**
	 * Read only when the method is MULTIPART; a later call replaces the earlier entity.
	 */
	public void addMultiPartEntity(final MultipartEntity entity) {
		mMultipartEntity = entity;
	}

	public MultipartEntity getMultiPartEntity() {
		return mMultipartEntity;
	}

	public void addPostParam(final String key, final String value) {
		final BasicNameValuePair param = new BasicNameValuePair(key, value);
		Log.v(this, "mPostParams(" + param + ")");
		mPostParams.add(param);
	}

	public Set<NameValuePair> getPostParams() {
		return mPostParams;
	}

	public Set<NameValuePair> getHttpHeader() {
		return mHeaderParams;
	}
}
