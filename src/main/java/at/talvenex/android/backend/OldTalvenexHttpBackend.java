/*
 * Builds request URLs for one backend and registers HTTP credentials for it on the client
 * inherited from AbsHttpBackend. The constructor decodes a user name and password from Base64
 * string resources and binds them to the configured host and port. makeUrl adds client and device
 * parameters to each request, encodes every query pair and appends them to the origin and the
 * request path.
 */
package at.talvenex.android.backend;

import android.content.Context;

import at.talvenex.android.TalvenexApplication;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;

import net.iharder.Base64;

public class OldTalvenexHttpBackend extends AbsHttpBackend
{
    protected final String mSchema = mContext.getString(R.string.talvenex__old_backend_schema);
    protected final String mHost = mContext.getString(R.string.talvenex__old_backend_host);
    protected final String mPort = mContext.getString(R.string.talvenex__old_backend_port);
    private String mUser;
    private String mPass;
    
    public static OldTalvenexHttpBackend instance(Context ctx)
    {
        return new OldTalvenexHttpBackend(ctx);
    }
    
    protected OldTalvenexHttpBackend(Context ctx)
    {
        super(ctx);

        try
        {
            // If either value fails to decode, both are reset to empty, so a user name that
            // decoded is dropped too.
            mUser = new String(Base64.decode(mContext.getString(R.string.talvenex__old_backend_user)));
            mPass = new String(Base64.decode(mContext.getString(R.string.talvenex__old_backend_pass)));
        }
        catch(IOException e)
        {
            mUser = "";
            mPass = "";
            Log.d(this, e.getMessage());
        }

        // The credentials apply only to this host and port; a port resource that is not a decimal
        // number makes Integer.valueOf throw and aborts construction.
        mHttpClient.getCredentialsProvider().setCredentials(
                new AuthScope(mHost, Integer.valueOf(mPort)),
                new UsernamePasswordCredentials(mUser, mPass)
                );
    }
    
    @Override
    protected String makeUrl(HttpBackendRequest request)
    {
        request.addGetParam("client_name", TalvenexApplication.getClientName());
        request.addGetParam("client_version", TalvenexApplication.getVersion());
        request.addGetParam("device_type", TalvenexApplication.getDeviceType());
        request.addGetParam("device_id", TalvenexApplication.getDeviceId_2());

        final StringBuilder sbGetParams = new StringBuilder("");
        for(NameValuePair p : request.mGetParams)
        {
            if(sbGetParams.length() > 0)
            {
                sbGetParams.append('&');
            }
            // A null name or value makes encode throw; a space becomes '+' and '&' becomes %26, so
            // the pair (q, "a b&c") is written as q=a+b%26c.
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
