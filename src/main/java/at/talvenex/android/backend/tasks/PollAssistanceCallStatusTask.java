/*
 * Asks the backend for the current status of one assistance call on a background thread and
 * reports it to a ModelHandler. doInBackground sends a GET with the call's TALVENEX id and the
 * customer parameter, then parses the JSON reply through AssistanceCallStatusParser. The anonymous
 * handler stores status, cause and text in this task's fields, and the code after parse() uses
 * them to choose a message. Unlike the cancel task, it honours AsyncTask cancellation, which takes
 * precedence over the parsed result, and it sends nothing at all when there is no response body.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.AsyncTask;

import at.talvenex.android.assistance.model.AssistanceCallModel;
import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.assistance.parser.AssistanceCallStatusParser;
import at.talvenex.android.assistance.parser.AssistanceCallStatusParserHandler;
import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonParser;

public class PollAssistanceCallStatusTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Filled by the handler while parse() runs; each stays null unless the reply made the parser
     * report it.
     */
    private String mStatus, mCause, mText;
    private Context mContext;
    
    private final AssistanceCallModel mAssistanceCall;
    private ModelHandler mCallback;
    
    public PollAssistanceCallStatusTask(Context ctx, AssistanceCallModel assistanceCall, ModelHandler callback)
    {
        mContext = ctx;
        
        mAssistanceCall = assistanceCall;
        mCallback = callback;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        boolean error = true;
        // Records whether the canceled message was already sent inside the try, so finally does
        // not send it a second time.
        boolean cancelSent = false;
        
        final TalvenexHttpBackend backend = TalvenexHttpBackend.instance(mContext);
        final HttpBackendRequest request = new HttpBackendRequest(mContext);
        request.setUrlPath(R.string.assistance__poll_status_url_path);
        request.setMethodGet();
        
        // call_id is the backend's id for this call, taken from the model and sent in the query
        // string.
        Log.v(this, "setting parameter call_id: " + String.valueOf(mAssistanceCall.getTALVENEXId()));

        request.addGetParam("call_id", String.valueOf(mAssistanceCall.getTALVENEXId()));
        request.addGetParam(mContext.getString(R.string.assistance__vw_customer_url_param), mContext.getString(R.string.assistance__vw_customer_url_value));
        
        final HttpBackendResponse response = backend.execute(request);
        // A null response is turned into a null stream here, so both cases take the same path
        // below.
        final InputStream instream = (response != null ? response.getInputStream() : null);

        try 
        {
            if(instream != null)
            {
                try
                {
                    final JsonParser jacksonLexer = AssistanceDataManager.sJacksonFactory.createJsonParser(instream);
                    final AssistanceCallStatusParserHandler handler = new AssistanceCallStatusParserHandler(mAssistanceCall) 
                    {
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
                    
                    final AssistanceCallStatusParser parser = new AssistanceCallStatusParser(jacksonLexer, mContext, handler);

                    // A parse failure keeps error set unless the status reports maintenance or the
                    // task was cancelled.
                    if(parser.parse())
                    {
                        error = false;
                    } else {
                        error = true;
                    }
                    
                    Log.v(this, "parseError: " + error);
                    
                    jacksonLexer.close();
                    
                    // Checked only after parsing, so a cancel that arrives while the request or
                    // parse runs is still caught; cancellation then wins, and neither maintenance
                    // nor success is reported.
                    if(isCancelled() == true)
                    {
                        if(mCallback != null)
                        {
                            // The canceled message carries the poll refresh id in arg1 and 0 in
                            // arg2.
                            mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_CANCELED, ModelHandler.REFRESHED__POLL_ASSISTANCE_CALL, 0));
                            cancelSent = true;
                        }
                    } else {
                        /* response from talvenex backend: */
                        if(mStatus != null && mStatus.equals("failed"))
                        {
                            if(mCause != null && mCause.equals("maintenance"))
                            {
                                /* aborted, no error, server error message */
                                error = false;

                                /* do callback directly */
                                if(mCallback != null)
                                {
                                    // arg1 is the maintenance error kind, arg2 the poll refresh id
                                    // and the object the server text, which is null if the text
                                    // callback never ran.
                                    mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__MAINTENANCE, ModelHandler.REFRESHED__POLL_ASSISTANCE_CALL, mText));
                                }
                            } else {
                                /* status is failed, but not failed because of maintenance */
                                error = true;
                            }
                        } else if(!error) {
                            // A missing status counts as success when parsing succeeded.
                            error = false;
                            /* status not failed, no error, do callback */
                            if(mCallback != null)
                            {
                                mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__POLL_ASSISTANCE_CALL, 0));
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    // An exception is only logged; finally still reports a cancellation, or an
                    // unknown error if error was still true when it was thrown.
                    Log.w(this, e);
                }
            }
        } finally {
            if(instream != null)
            {
                try
                {
                    instream.close();
                }
                catch(IOException e)
                {
                    Log.w(this, e);
                }
            }
            /* no callback at all when there was no response stream */
            if(mCallback != null && instream != null)
            {
                // isCancelled() is asked again because an exception can skip the first check;
                // cancelSent prevents a duplicate when the first check already reported it.
                if(isCancelled() == true)
                {
                    if(!cancelSent)
                    {
                        mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_CANCELED, ModelHandler.REFRESHED__POLL_ASSISTANCE_CALL, 0));
                    }
                } else if(error){
                    // Example: status "failed" with cause "timeout" leaves error true and lands
                    // here, while "failed" with "maintenance" does not, since that branch cleared
                    // error.
                    mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__POLL_ASSISTANCE_CALL));
                }
            }
        }

        return null;
    }
}
