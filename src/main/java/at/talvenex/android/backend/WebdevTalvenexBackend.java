/*
 * Builds URLs and registers HTTP credentials for the backend configured by the webdev resources,
 * using the client inherited from AbsHttpBackend. Unlike the other two backends it has a public
 * constructor and no instance factory. It also sends the app version and client name under the
 * query names version and client.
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

public class WebdevTalvenexBackend extends AbsHttpBackend
{
    /**
     * These are read after super(context) has returned, since field initializers run after the
     * superclass constructor.
     */
    protected final String mSchema = mContext.getString(R.string.talvenex__webdev_backend_schema);
    protected final String mHost = mContext.getString(R.string.talvenex__webdev_backend_host);
    protected final String mPort = mContext.getString(R.string.talvenex__webdev_backend_port);
    private String mUser;
    private String mPass;
    
    public WebdevTalvenexBackend(Context context)
    {
        super(context);

        try
        {
            // Both values are decoded from Base64 resources; on an IOException both become empty
            // strings.
            mUser = new String(Base64.decode(mContext.getString(R.string.talvenex__webdev_backend_user)));
            mPass = new String(Base64.decode(mContext.getString(R.string.talvenex__webdev_backend_pass)));
        }
        catch(IOException e)
        {
            mUser = "";
            mPass = "";
            Log.d(this, e.getMessage());
        }

        // Integer.valueOf throws NumberFormatException for a non-numeric port resource, so
        // construction fails instead of registering credentials.
        mHttpClient.getCredentialsProvider().setCredentials(
                new AuthScope(mHost, Integer.valueOf(mPort)),
                new UsernamePasswordCredentials(mUser, mPass)
                );
    }
    
    @Override
    protected String makeUrl(HttpBackendRequest request)
    {
        request.addGetParam("version", TalvenexApplication.getVersion());
        request.addGetParam("client", TalvenexApplication.getClientName());
        request.addGetParam("device_type", TalvenexApplication.getDeviceType());
        request.addGetParam("device_id", TalvenexApplication.getDeviceId_2());
        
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
        
        // Pairs are joined with '&' after encoding, and '?' is prefixed only when at least one
        // pair exists, so with no pairs the URL ends at the request path.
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
