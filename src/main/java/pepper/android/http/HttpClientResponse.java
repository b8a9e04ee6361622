/*
 * Wraps an Apache HttpResponse, or a garbage placeholder when the request failed, and gives the
 * status, header values and a body stream with fixed fallbacks for the garbage case. finish
 * consumes the remaining body and then runs the finished callback, at most once per response. That
 * callback is how the manager frees the client and its permit, and finalize calls finish as a last
 * resort. getInputStream unwraps gzip-encoded bodies.
 */
package pepper.android.http;

import at.talvenex.android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpClientResponse {
	private final HttpResponse mResponse;
	private final boolean isGarbage;
	private final HttpResponseFinishedHandler mResponseFinishedCallback;
	private boolean mFinished;

	static public enum GarbageEnum {
		GARBAGE
	};

	public HttpClientResponse(HttpResponse response, HttpResponseFinishedHandler responseFinished) {
		mResponse = response;
		mResponseFinishedCallback = responseFinished;
		// A null response also counts as garbage, so accessors guarded by isGarbage never
		// dereference a null mResponse.
		isGarbage = (response == null);
		Log.v(this, "Response created");
	}

	/**
	 * @deprecated use {@link #HttpClientResponse(GarbageEnum, HttpResponseFinishedHandler)} instead
	 */
	@Deprecated
	public HttpClientResponse(GarbageEnum garbageType) {
		mResponse = null;
		mResponseFinishedCallback = null;
		isGarbage = true;
	}

	public HttpClientResponse(GarbageEnum garbageType, HttpResponseFinishedHandler responseFinished) {
		mResponse = null;
		mResponseFinishedCallback = responseFinished;
		isGarbage = true;
	}

	/**
	 * Must be called once the body is read or abandoned; repeat calls do nothing. If
	 * consumeContent throws, mFinished stays false and the callback does not run, so a later call
	 * tries again.
	 */
	public void finish() throws IOException {
		// the finished handler must only be notified once
		if (mFinished) {
			return;
		}
		if (mResponse != null) {
			final HttpEntity entity = mResponse.getEntity();
			if (entity != null) {
				entity.consumeContent();
			}
		}
		if (mResponseFinishedCallback != null) {
			mResponseFinishedCallback.responseFinished();
		}
		mFinished = true;
		Log.v(this, "Response finished");
	}

	@Override
	protected void finalize() {
		try {
			finish();
		} catch (final IOException e) {
			Log.e(this, e);
		}
	}

	public boolean isGarbage() {
		return isGarbage;
	}

	public long getContentLength() {
		if (!isGarbage) {
			final HttpEntity entity = mResponse.getEntity();
			if (entity != null) {
				return mResponse.getEntity().getContentLength();
			}
		}
		return -1;
	}

	public int getStatusCode() {
		// 0 stands for no status on a garbage response.
		return (isGarbage ? 0 : mResponse.getStatusLine().getStatusCode());
	}

	public String getEtag() {
		if (isGarbage) {
			return "";
		} else {
			// HttpCore header lookups ignore case, so "etag" matches "ETag".
			final Header firstHeader = mResponse.getFirstHeader("etag");
			return (firstHeader == null ? "" : firstHeader.getValue());
		}
	}

	public InputStream getInputStream() {
		if (isGarbage) {
			return null;
		}
		try {
			final HttpEntity entity = mResponse.getEntity();
			if (entity == null) {
				return null;
			}
			InputStream inputStream = mResponse.getEntity().getContent();
			// check if compressed
			Header contentEncoding = mResponse.getFirstHeader("Content-Encoding");
			// Only a value equal to "gzip" in any case is unwrapped; GZIPInputStream reads the
			// gzip header at once, so a bad header ends in the catch below and yields null.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}
			return inputStream;
		} catch (final IOException e) {
			Log.e(this, e);
			return null;
		}
	}

	public HttpEntity getEntity() {
		if (isGarbage) {
			return null;
		}
		return mResponse.getEntity();
	}

	public String getLastModified() {
		if (isGarbage) {
			return "";
		} else {
			final Header firstHeader = mResponse.getFirstHeader("last-modified");
			// Unlike the empty string for garbage, a missing header gives null here; getServerTime
			// behaves the same way.
			return (firstHeader == null ? null : firstHeader.getValue());
		}
	}

	public String getServerTime() {
		if (isGarbage) {
			return "";
		} else {
			final Header firstHeader = mResponse.getFirstHeader("date");
			return (firstHeader == null ? null : firstHeader.getValue());
		}
	}

	public Locale getLocale() {
		return (isGarbage ? null : mResponse.getLocale());
	}
}
