/*
 * Builds URLs for a backend whose schema, host and port come from string resources. Every request
 * also gets fixed sensor, language and region parameters.
 */
package at.talvenex.android.backend;

import android.content.Context;

import at.talvenex.android.container.R;

import java.net.URLEncoder;

import org.apache.http.NameValuePair;

public class GoogleHttpBackend extends AbsHttpBackend {


	private final String mSchema;
	private final String mHost;
	private final String mPort;

	public static GoogleHttpBackend instance(Context c) {
		return new GoogleHttpBackend(c);
	}

	private GoogleHttpBackend(Context c) {
		super(c);

		mSchema = mContext.getString(R.string.container__google_backend_schema);
		mHost = mContext.getString(R.string.container__google_backend_host);
		mPort = mContext.getString(R.string.container__google_backend_port);
	}

	protected String makeUrl(HttpBackendRequest r) {
		StringBuilder query = new StringBuilder("");
		// These pairs go into the request itself; because its parameters sit in a set, calling
		// makeUrl again on the same request does not duplicate them.
		r.addGetParam("sensor", "true");
		r.addGetParam("language", "de");
		r.addGetParam("region", "at");
		for (NameValuePair p : r.mGetParams) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(p.getName()));
			query.append('=');
			query.append(URLEncoder.encode(p.getValue()));
		}
		if (query.length() > 0) {
			query.insert(0, "?");
		}

		return mSchema + "://" + mHost + ":" + mPort + r.mPath + query.toString();
	}
}
