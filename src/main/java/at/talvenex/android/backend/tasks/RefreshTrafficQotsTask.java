/*
 * Refreshes the QOT list held in the QOTManager singleton using a conditional GET. The ETag is
 * kept in private shared preferences. doInBackground obtains a Message before any work, lets
 * doWork fill the manager, and then rewrites that Message as success or error before sending it
 * from the finally block. doWork sends the saved tag (or an empty one while the manager holds no
 * QOTs). It parses only a 200 reply that has a body, clearing the manager and refilling it item by
 * item through the parser handler. The new tag is stored only after that parse finishes without an
 * exception.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.container.R;
import at.talvenex.android.model.DataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.model.QOTManager;
import at.talvenex.android.traffic.model.TrafficQotImpl;
import at.talvenex.android.traffic.parser.TrafficQotsParser;
import at.talvenex.android.traffic.parser.TrafficQotsParserHandler;
import at.talvenex.android.util.Log;

import java.io.InputStream;

import org.codehaus.jackson.JsonParser;

public class RefreshTrafficQotsTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final ModelHandler callback;
    private final QOTManager mQotMan;

    /**
     * Incremented once per parsed QOT by the parser handler and never reset, so it accumulates
     * over the task's lifetime.
     */
    int qotCount = 0;

    public RefreshTrafficQotsTask(Context context, ModelHandler callback) {
        super();
        mContext = context;
        this.callback = callback;
        mQotMan = QOTManager.instance();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Message msg = null;
        if (callback != null) {
            // Obtained up front with what 0. If doWork returns false, the message is still sent
            // unchanged: what 0, args 0, obj null.
            msg = callback.obtainMessage(0, 0, 0, null);
        }
        try {
            if (doWork()) {
                if (msg != null) {
                    msg.what = ModelHandler.WHAT__REFRESHED;
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    msg.obj = null;
                }
            }
        }
        catch (Exception e) {
            Log.w(this, e);
            if (msg != null) {
                msg.what = ModelHandler.WHAT__REFRESH_ERROR;
                // The caught exception travels as obj, so the receiver can inspect the cause.
                msg.arg1 = ModelHandler.ERROR__UNKNOWN;
                msg.arg2 = 0;
                msg.obj = e;
            }
        }
        finally {
            if (callback != null && msg != null) {
                callback.sendMessage(msg);
            }
        }
        return null;
    }

    /**
     * Returns the parser's result, or true whenever no parse happened (for example, a 304 or a 200
     * without a body), because result starts true. Network and parse exceptions propagate to
     * doInBackground.
     */
    public boolean doWork()
            throws Exception {
        boolean result = true;
        // get the qot json file and parse it (if there is new available)

        HttpBackendRequest request = new HttpBackendRequest(mContext);
        request.setMethodGet();
        request.setUrlPath(R.string.traffic__qots_url_path);
        String oldEtag = getSavedEtag();
        // only save the etag when the qot data was successfully read ?
        // TODO FIXME evaluate qot size?
        Log.v(this, "QOT size: " + mQotMan.getQotCount());
        // With an empty manager, the stored tag is replaced by an empty one so it is not sent as a
        // validator while nothing is loaded.
        if (mQotMan.getQotCount() < 1) {
            oldEtag = "";
        }
        request.setEtag(oldEtag);

        HttpBackendResponse response = TalvenexHttpBackend.instance(mContext).execute(request);

        InputStream instream = response.getInputStream();

        int status_code = response.getStatusCode();
        String newEtag = response.getEtag();

        Log.v(this, "QOT status_code = " + status_code);
        Log.v(this, "QOT Old etag = " + oldEtag);
        Log.v(this, "QOT New etag = " + newEtag);
        Log.v(this, "QOT instream = " + instream);

        // Only a 200 with a stream is parsed. Every other status takes the close branch and doWork
        // returns true.
        if (status_code == 200 && instream != null) {
            // The new ETag is stored only after parsing, so a parse failure does not keep it.
            final JsonParser jacksonLexer = DataManager.sJacksonFactory.createJsonParser(instream);
            try {
                TrafficQotsParserHandler handler = new TrafficQotsParserHandler() {
                    @Override
                    public void traffic_qot(TrafficQotImpl trafficQot) {
                        mQotMan.addQot(trafficQot);
                        qotCount++;
                    }
                };

                // The old entries are dropped before parsing starts, so if parsing throws, the
                // manager is left holding only the QOTs added before the failure.
                mQotMan.clear();
                TrafficQotsParser parser = new TrafficQotsParser(jacksonLexer, mContext, handler);

                Log.v(this, "start QOT parsing");
                result &= parser.parse();
                Log.v(this, "finished QOT parsing");
                // Runs even when parse() returned false. Only an exception skips storing the new
                // tag.
                saveEtag(newEtag);
                mQotMan.refreshed();
            } finally {
                jacksonLexer.close();
            }
        } else if (instream != null) {
            // Closes the unread body when it was not handed to the parser.
            instream.close();
        }

        return result;

    }

    private void saveEtag(String etag) {
        SharedPreferences pref = mContext.getSharedPreferences(mContext
                .getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(mContext.getString(R.string.traffic__qot_etag_key), etag);
        // commit writes synchronously, which is acceptable here because this code runs off the UI
        // thread.
        edit.commit();
    }

    private String getSavedEtag() {
        SharedPreferences pref = mContext.getSharedPreferences(mContext
                .getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
        // Returns an empty string when no tag has been stored yet.
        return pref.getString(mContext.getString(R.string.traffic__qot_etag_key), "");
    }
}
