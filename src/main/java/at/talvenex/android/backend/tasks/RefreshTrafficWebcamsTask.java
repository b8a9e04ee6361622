/*
 * Refreshes the webcam list kept in TrafficDataManager and reports the outcome through the
 * ModelHandler. For one specific package name, it only clears the webcams and reports success
 * without any network access. Otherwise, it sends a conditional GET with the ETag saved in
 * preferences. The data counts as unchanged only when a webcam is already loaded. A 200 reply is
 * read by Gson, the manager is cleared, and each webcam is built, saved and added, followed by
 * refreshedWC and storing the new tag. The error flag decides between a WHAT__REFRESHED message
 * and a WHAT__REFRESH_ERROR message with ERROR__UNKNOWN.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.container.R;
import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.model.TrafficDataManager;
import at.talvenex.android.traffic.model.TrafficWebcamGsonResponse;
import at.talvenex.android.traffic.model.TrafficWebcamImpl;
import at.talvenex.android.traffic.model.TrafficWebcamModel;
import at.talvenex.android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import pepper.android.content.SharedPreferences;

public class RefreshTrafficWebcamsTask extends AsyncTask<Void, Void, Void> implements CancelableRequest {
    private final Context mContext;
    private final ModelHandler mCallback;
    private final TrafficDataManager mTrafficDataMan;

    public RefreshTrafficWebcamsTask(Context ctx, ModelHandler callback) {
        super();
        mCallback = callback;
        mContext = ctx;
        // Looked up once at construction and used for every webcam read and write in
        // doInBackground.
        mTrafficDataMan = TrafficDataManager.instance(mContext);
    }

    @Override
    public boolean cancel() {
        return super.cancel(true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A fixed package-name comparison that skips the download entirely.
        if (mContext.getPackageName().equals("at.asfinag.android")) {

            mTrafficDataMan.clearWC(true);

            if (mCallback != null) {
                Message msg = mCallback.obtainMessage();
                msg.what = ModelHandler.WHAT__REFRESHED;
                msg.arg1 = ModelHandler.REFRESHED__WEBCAMS;
                mCallback.sendMessage(msg);
            }
        }
        else {
            // Starts true and is cleared only by the unchanged branch or the 200 branch. Any other
            // status, such as 500, leaves it true and produces the error message.
            boolean error = true;
            // Stays null on the unchanged path and becomes an empty list on the 200 path, because
            // the loop adds webcams to the manager, not to this list.
            List<TrafficWebcamModel> result = null;
            try {
                Log.v(this, "start doInBackground");

                HttpBackendRequest request = new HttpBackendRequest(mContext);
                request.setMethodGet();
                request.setUrlPath(R.string.traffic__webcams_url_path);

                String oldEtag = getSavedEtag();

                request.setEtag(oldEtag);

                Log.v(this, "start execute");
                HttpBackendResponse response = TalvenexHttpBackend.instance(mContext).execute(request);

                final InputStream instream = response.getInputStream();

                int status_code = response.getStatusCode();

                String newEtag = response.getEtag();

                Log.v(this, "status_code = " + status_code);
                Log.v(this, "Old etag = " + oldEtag);
                Log.v(this, "New etag = " + newEtag);
                Log.v(this, "instream = " + instream);

                // "Unchanged" also requires loaded webcams. For example, a 304 with a count of 0
                // skips this branch, fails the 200 test, leaves error true, and reports an error.
                if ((status_code == 304 || (oldEtag != null && oldEtag.length() > 0 && oldEtag.equals(newEtag)))
                        && mTrafficDataMan.getWCCount() > 0) {
                    // everything up to date
                    error = false;
                }
                else if (status_code == 200 && instream != null) {
                    error = false;

                    Reader reader = new InputStreamReader(instream);
                    Gson gson = new Gson();
                    Log.v(this, "start gson read/parse");
                    TrafficWebcamGsonResponse gsonResponse = gson.fromJson(reader,
                            TrafficWebcamGsonResponse.class);

                    Log.v(this, "number of parsed webcams: " + gsonResponse.webcams.size());
                    result = new ArrayList<TrafficWebcamModel>();
                    // Existing webcams are dropped just before the new ones are added, so the
                    // manager holds only this reply's cameras.
                    mTrafficDataMan.clearWC(true);

                    for (TrafficWebcamImpl.GsonTrafficWebcam gsonCam : gsonResponse.webcams) {
                        TrafficWebcamModel wc = new TrafficWebcamImpl(mContext, gsonCam);
                        // Each camera is saved before it is added to the manager.
                        wc.save(null);
                        mTrafficDataMan.addTWC(wc);
                    }

                    mTrafficDataMan.refreshedWC();
                    // The tag is stored last, so an exception anywhere earlier leaves the old tag
                    // in place for the next request.
                    saveEtag(newEtag);

                }
            }
            catch (Exception e) {
                Log.e(this, e);
            }

            if (!error && mCallback != null) {
                Message msg = mCallback.obtainMessage();
                msg.what = ModelHandler.WHAT__REFRESHED;
                msg.arg1 = ModelHandler.REFRESHED__WEBCAMS;
                // obj carries result, which is null or an empty list; the webcams themselves are
                // read from TrafficDataManager.
                msg.obj = result;
                mCallback.sendMessage(msg);
            }
            else if (mCallback != null) {
                Message msg = mCallback.obtainMessage();
                msg.what = ModelHandler.WHAT__REFRESH_ERROR;
                msg.arg1 = ModelHandler.ERROR__UNKNOWN;
                // arg2 identifies the webcam refresh, because arg1 holds the error code.
                msg.arg2 = ModelHandler.REFRESHED__WEBCAMS;
                mCallback.sendMessage(msg);
            }
        }

        return null;
    }

    private void saveEtag(String etag) {
        SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext
                .getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(mContext.getString(R.string.traffic__webcams_etag_key), etag);
        edit.commit();
    }

    private String getSavedEtag() {
        SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext
                .getString(R.string.traffic__sett_key), Context.MODE_PRIVATE);
        // Returns an empty string before the first successful download, so the first request
        // carries no saved tag.
        return pref.getString(mContext.getString(R.string.traffic__webcams_etag_key), "");
    }
}
