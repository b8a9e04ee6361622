/*
 * Sends a request to cancel one assistance call on a background thread and reports the outcome to
 * a ModelHandler. doInBackground builds a POST on TalvenexHttpBackend, executes it and feeds the
 * JSON reply to AssistanceCallStatusParser. The anonymous handler copies the reply's status, cause
 * and text into this task's fields, and the code after parse() reads them to pick the message. A
 * maintenance failure yields a maintenance error carrying the server text, and a successful parse
 * without a failed status yields a refreshed message. A failed status with another cause, a failed
 * parse or a missing body ends in an unknown error sent from the finally block.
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

public class CancelAssistanceCallTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Written only by the anonymous handler below and read after parse() returns to pick the
     * message; each stays null unless its callback was invoked.
     */
    private String mStatus, mCause, mText;
    /**
     * Id of the chosen cancel reason, sent as the cancel_cause POST parameter.
     */
    private long mCancelId;

    private Context mContext;
    private final AssistanceCallModel mAssistanceCall;
    private ModelHandler mCallback;
    
    public CancelAssistanceCallTask(Context context, AssistanceCallModel assistanceCall, 
            long cancelId, ModelHandler callback)
    {
        mCancelId = cancelId;
        
        mContext = context;
        
        mAssistanceCall = assistanceCall;
        mCallback = callback;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        Log.v(this, "start doInBackground");
        
        // Starts as true so that a path that never reaches a successful parse, including a null
        // body, ends with the unknown-error message in finally.
        boolean error = true;
        
        final TalvenexHttpBackend backend = TalvenexHttpBackend.instance(mContext);
        final HttpBackendRequest request = new HttpBackendRequest(mContext);
        request.setUrlPath(R.string.assistance__cancel_call_url_path);
        request.setMethodPost();
        // The customer parameter goes in the query string even though the method is POST; resource
        // strings supply both its name and its value.
        request.addGetParam(mContext.getString(R.string.assistance__vw_customer_url_param), mContext.getString(R.string.assistance__vw_customer_url_value));

        // Both the call's TALVENEX id and the cancel reason go in the POST body.
        request.addPostParam("call_id", String.valueOf(mAssistanceCall.getTALVENEXId()));
        Log.v(this, "setting parameter cancel_cause: " + String.valueOf(mCancelId));
        request.addPostParam("cancel_cause", String.valueOf(mCancelId));
        

        final HttpBackendResponse response = backend.execute(request);
        
        Log.v(this, "cancel http status code: " + response.getStatusCode());

        final InputStream instream = response.getInputStream();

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
                        public void status(String status)
                        {
                            mStatus = status;
                        }

                        @Override
                        public void cause(String cause)
                        {
                            mCause = cause;
                        }
                        
                        @Override
                        public void text(String text)
                        {
                            mText = text;
                        }
                    };
                    
                    final AssistanceCallStatusParser parser = new AssistanceCallStatusParser(jacksonLexer, mContext, handler);

                    // A parse failure keeps error set unless the status reports maintenance.
                    if(parser.parse())
                    {
                        error = false;
                    } else {
                        error = true;
                    }

                    Log.v(this, "parseError: " + error);

                    // The lexer is closed here on the normal path; instream is closed in finally
                    // as well, which also covers the exception paths.
                    jacksonLexer.close();
                    
                    Log.v(this, "talvenex status: " + mStatus + ", cause: " + mCause + ", text: " + mText);
                    
                    /* do callback */
                    if(mStatus != null && mStatus.equals("failed"))
                    {
                        // Cause "maintenance" is not an error here: error is cleared so finally
                        // stays silent, and the server text travels as the message object.
                        if(mCause != null && mCause.equals("maintenance"))
                        {
                            error = false;
                            if(mCallback != null)
                            {
                                mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__MAINTENANCE, ModelHandler.REFRESHED__CANCEL_ASSISTANT_CALL, mText));
                            }
                        } else {
                            // Any other failed cause leaves the unknown-error report to finally.
                            error = true;
                        }
                    } else if(!error) {
                        // A missing status counts as success here when parsing succeeded.
                        error = false;
                        if(mCallback != null)
                        {
                            // The success message names the cancel refresh in arg1, has 0 in arg2
                            // and carries no object.
                            mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__CANCEL_ASSISTANT_CALL, 0));
                        }
                    }
                }
                catch(Exception e)
                {
                    // Exceptions are only logged; error keeps the value it had when the exception
                    // occurred, and that value decides whether finally reports an error.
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
            // At most one such message is sent, and only when no more specific one went out above,
            // because both the maintenance and the success branch leave error false.
            if(mCallback != null && error)
            {
                mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__CANCEL_ASSISTANT_CALL));
            }
        }
        
        return null;
    }
}
