/*
 * Builds URLs for a fixed HTTPS backend on port 443 and registers basic credentials for it on the
 * client. The user name and password come from string resources holding Base64 text and are
 * decoded once, at construction. Each URL carries the application's client name, client version,
 * device type and device id along with the request's own parameters.
 */
package at.talvenex.android.backend;

import android.content.Context;

import at.talvenex.android.AbstractApplication;
import at.talvenex.android.container.R;
import at.talvenex.android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;

import net.iharder.Base64;

public class ORTestBackend extends AbsHttpBackend {

    private final String mSchema;

    private final String mHost;

    private final String mPort;

    private String mUser;
    private String mPass;
    
    public static ORTestBackend instance(Context c) {
        return new ORTestBackend(c);
    }

    private ORTestBackend(Context c) {
        super(c);

        mSchema = "https";
        mHost = "backend-test.example";
        mPort = "443";
        
        // credentials are stored Base64-encoded in the resources
        try {
        	// The decoded bytes become text through the platform default charset.
        	mUser = new String(Base64.decode(mContext.getString(R.string.container__talvenex_backend_user)));
        	mPass = new String(Base64.decode(mContext.getString(R.string.container__talvenex_backend_pass)));
		} catch (IOException e) {
			mUser = "";
			mPass = "";
			Log.d(this, e.getMessage());
		}
        
        // The credentials are scoped to this host and port only, so the client offers them only
        // when that server asks for authentication.
        mHttpClient.getCredentialsProvider().setCredentials(new AuthScope(mHost, Integer.valueOf(mPort)), new UsernamePasswordCredentials(mUser, mPass));
    }

    protected String makeUrl(HttpBackendRequest r) {
    	
		// These pairs go into the request's set, so repeated makeUrl calls on one request keep one
		// copy of each as long as the values stay the same.
		r.addGetParam("client_name", AbstractApplication.getClientName());
        r.addGetParam("client_version", AbstractApplication.getVersion());
        r.addGetParam("device_type", AbstractApplication.getDeviceType());
        r.addGetParam("device_id", AbstractApplication.getDeviceId_2());

    	StringBuilder query = new StringBuilder("");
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

        // The query is URL-encoded name=value pairs joined by ampersands, placed after the path.
        return mSchema + "://" + mHost + ":" + mPort + r.mPath + query.toString();
    }

}
