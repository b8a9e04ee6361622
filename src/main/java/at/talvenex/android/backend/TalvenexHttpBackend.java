/*
 * Configures an AbsHttpBackend subclass for the backend named by the container resources. Schema,
 * host and port come from string resources, and a Base64-encoded user name and password are
 * decoded once in the constructor and registered for that host and port. makeUrl adds the four
 * client and device parameters, read from AbstractApplication, to each request before turning its
 * query pairs into an encoded query string.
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

public class TalvenexHttpBackend extends AbsHttpBackend
{
    /**
     * Field initializers run after super(ctx) returns, so these reads use mContext as the
     * superclass constructor left it.
     */
    private final String mSchema = mContext.getString(R.string.container__talvenex_backend_schema);
    private final String mHost = mContext.getString(R.string.container__talvenex_backend_host);
    private final String mPort = mContext.getString(R.string.container__talvenex_backend_port);
    private String mUser;
    private String mPass;
    
    public static TalvenexHttpBackend instance(Context ctx)
    {
        return new TalvenexHttpBackend(ctx);
    }
    
    protected TalvenexHttpBackend(Context ctx)
    {
        super(ctx);

        try
        {
            // A decode failure logs the message and falls back to empty strings for both fields.
            mUser = new String(Base64.decode(mContext.getString(R.string.container__talvenex_backend_user)));
            mPass = new String(Base64.decode(mContext.getString(R.string.container__talvenex_backend_pass)));
        }
        catch(IOException e)
        {
            mUser = "";
            mPass = "";
            Log.d(this, e.getMessage());
        }

        mHttpClient.getCredentialsProvider().setCredentials(
                new AuthScope(mHost, Integer.valueOf(mPort)),
                new UsernamePasswordCredentials(mUser, mPass)
                );
    }
    
    @Override
    protected String makeUrl(HttpBackendRequest request)
    {
        request.addGetParam("client_name", AbstractApplication.getClientName());
        request.addGetParam("client_version", AbstractApplication.getVersion());
        request.addGetParam("device_type", AbstractApplication.getDeviceType());
        request.addGetParam("device_id", AbstractApplication.getDeviceId_2());
        
        final StringBuilder sbGetParams = new StringBuilder("");
        for(NameValuePair p : request.mGetParams) 
        {
            if(sbGetParams.length() > 0)
            {
                sbGetParams.append('&');
            }
            sbGetParams.append(URLEncoder.encode(p.getName()));
            sbGetParams.append('=');
            sbGetParams.append(URLEncoder.encode(p.getValue()));
        }
        
        if(sbGetParams.length() > 0)
        {
            sbGetParams.insert(0, "?");
        }
        
        return new StringBuilder(mSchema)
            .append("://")
            .append(mHost)
            .append(":")
            .append(mPort)
            .append(request.mPath)
            .append(sbGetParams.toString()).toString();
    }
}
