/*
 * Downloads the list of call causes on a background thread, stores each parsed cause and reports
 * the outcome to a ModelHandler. doInBackground makes a conditional GET using the ETag kept in
 * SharedPreferences by getSavedEtag and saveEtag. An unchanged reply ends early with a refreshed
 * message. A 200 with a body is parsed by CallCausesParser inside a database transaction, and the
 * handler saves each CallCauseImpl as it arrives. The ETag is replaced only after a parse that
 * succeeds without a failed status, so after a bad download the next request still sends the older
 * ETag. Any other reply, an exception or a null response ends in an unknown error from the finally
 * block.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.assistance.model.CallCauseImpl;
import at.talvenex.android.assistance.parser.CallCauseParserHandler;
import at.talvenex.android.assistance.parser.CallCausesParser;
import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.codehaus.jackson.JsonParser;

public class RefreshCallCausesTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Set by the handler during parse() and read only after the transaction block to choose the
     * message.
     */
    private String mStatus, mCause, mText;
    private final Context mContext;
    private final ModelHandler mCallback;
    
    public RefreshCallCausesTask(Context context, ModelHandler callback)
    {
        mContext = context;
        mCallback = callback;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        // Starts true, so the early return on a null response still triggers the unknown-error
        // message in finally.
        boolean error = true;

        try
        {
            final TalvenexHttpBackend backend = TalvenexHttpBackend.instance(mContext);
            final HttpBackendRequest request = new HttpBackendRequest(mContext);
            request.setMethodGet();
            request.setUrlPath(R.string.assistance__call_causes_url_path);
            request.addGetParam(mContext.getString(R.string.assistance__vw_customer_url_param), mContext.getString(R.string.assistance__vw_customer_url_value));
            
            // getSavedEtag yields an empty string when no ETag is stored.
            final String oldEtag = getSavedEtag();
            request.setEtag(oldEtag);
            
            final HttpBackendResponse response = backend.execute(request);
            
            if(response == null)
            {
                return null;
            }

            int status_code = response.getStatusCode();
            final InputStream instream = response.getInputStream();
            final String newEtag = response.getEtag();
            
            Log.v(this, "status_code = " + status_code);
            Log.v(this, "Old etag = " + oldEtag);
            Log.v(this, "New etag = " + newEtag);
            Log.v(this, "instream = " + instream);
   

            // The data counts as unchanged if the server answers 304 or repeats the saved ETag; an
            // empty saved ETag never matches, so then only a 304 counts. Example: a saved "v7" and
            // a 200 carrying ETag "v7" skip the body entirely.
            if(status_code == HttpURLConnection.HTTP_NOT_MODIFIED || (oldEtag != null && oldEtag.length() > 0 && oldEtag.equals(newEtag)))
            {
                /* do not refresh data */
                /* return immediately */
                /* etag and status_code are NOT saved */
                Log.d(this, "304 Not Modified");
                error = false;
                
                if(mCallback != null)
                {
                    mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__CALL_CAUSES, 0, null));
                }
                
                // This return still passes through finally, but error is false by then, so no
                // error follows the refreshed message.
                return null;
            } else if (status_code == HttpURLConnection.HTTP_OK && instream != null)
            {
                final JsonParser jacksonLexer = AssistanceDataManager.sJacksonFactory.createJsonParser(instream);

                // Each parsed cause is saved as soon as the parser hands it over, inside the
                // transaction opened below; objects of any other type are only logged.
                final CallCauseParserHandler handler = new CallCauseParserHandler()
                {
                    @Override
                    public void call_cause(Object obj)
                    {
                        if (obj instanceof CallCauseImpl)
                        {
                            final CallCauseImpl cc = (CallCauseImpl) obj;
                            Log.d(this, "Parsed CallCauseImpl: " + obj);
                            cc.doSave(null);
                        } else {
                            Log.e(this, "No CallCauseImpl received! " + obj);
                        }
                    }
                    
                    @Override
                    public void status(String status) {
                        mStatus = status;
                    }
                    
                    @Override
                    public void cause(String cause) {
                        mCause = cause;
                    }
                    
                    @Override
                    public void text(String text) {
                        mText = text;
                    }
                };
                
                final CallCausesParser parser = new CallCausesParser(jacksonLexer, mContext, handler);
                // parse(), and with it every doSave call from the handler, runs between
                // beginTransaction and endTransaction on this database.
                final SQLiteDatabase db = AssistanceDataManager.instance(mContext).database();
                
                try
                {
                    db.beginTransaction();
                    // Only a 200 whose body parses and has not failed replaces the saved ETag.
                    if (parser.parse() && !"failed".equals(mStatus))
                    {
                        saveEtag(newEtag);
                    }
                    // Marked successful whether parse() returned true or false, so causes saved
                    // before a false result are kept; only an exception from parse() skips this
                    // line and lets endTransaction roll the transaction back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    jacksonLexer.close();
                }

                /* response from talvenex backend: */
                if(mStatus != null && mStatus.equals("failed"))
                {
                    if(mCause != null && mCause.equals("maintenance"))
                    {
                        /* aborted, no error, server error message */
                        error = false;
                        if(mCallback != null)
                        {
                            mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__MAINTENANCE, ModelHandler.REFRESHED__CALL_CAUSES, mText));
                        }
                    } else {
                        /* status is failed, but not failed because of maintenance */
                        error = true;
                    }
                } else {
                    /* status not failed, no error, do callback */
                    error = false;
                    // A false parse() without a failed status still reaches this refreshed
                    // message; the parse result only decided whether the ETag was saved.
                    if(mCallback != null)
                    {
                        mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__CALL_CAUSES, 0));
                    }
                }
            } else {
                // Reached for any status other than 200 or 304, and for a 200 without a body.
                Log.d(this, "Request not successfull");
                error = true;
                
                if(instream != null)
                {
                    // The error body is read to the end in 8192-byte chunks only to log it;
                    // nothing from it is parsed.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = instream.read(buf)) != -1)
                    {
                        Log.v(this, new String(buf, 0, len));
                    }
                }

            }
        } catch (Exception e) {
            // Any exception, including one from parse() inside the transaction, becomes the
            // unknown-error message in finally.
            error = true;
            Log.e(this, e);
        } finally {
            if(mCallback != null && error)
            {
                mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__CALL_CAUSES));
            }
        }
        
        return null;
    }
    
    /**
     * The ETag is stored in the preferences file named by assistance__sett_key, under the
     * call-causes ETag key that getSavedEtag reads. A null ETag removes the entry, so the next
     * read returns the empty default.
     */
    private void saveEtag(final String etag)
    {
        final SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.assistance__sett_key), Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putString(mContext.getString(R.string.assistance__sett_etag_call_causes_key), etag);
        // commit() writes synchronously, so the ETag is stored before the transaction ends.
        edit.commit();
    }
    
    private String getSavedEtag()
    {
        String s = "";
        try
        {
            final SharedPreferences pref = mContext.getSharedPreferences(mContext.getString(R.string.assistance__sett_key), Context.MODE_PRIVATE);
            // A ClassCastException means a non-string value sits under that key; it is ignored and
            // the empty default is returned.
            s = pref.getString(mContext.getString(R.string.assistance__sett_etag_call_causes_key), "");
        } catch (ClassCastException e) {
            // ignore excp.
        }

        return s;
    }
}
