/*
 * Fetches the list of traffic-report causes with a conditional GET, as a Runnable that runs on
 * whatever thread executes it. The saved ETag comes from a preferences file read through the
 * pepper SharedPreferences wrapper. A 304, or a reply carrying the same non-empty tag, is reported
 * as refreshed with no data. A 200 with a body is read by Gson into TRCauseJsonResult, and its
 * cause list is sent as the message obj. Any other status is turned into an exception, so it
 * shares the single catch that posts WHAT__REFRESH_ERROR with arg2 naming this refresh.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.Message;

import at.talvenex.android.backend.HttpBackendRequest;
import at.talvenex.android.backend.HttpBackendResponse;
import at.talvenex.android.backend.TalvenexHttpBackend;
import at.talvenex.android.container.R;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.trafficreport.model.TRCause;
import at.talvenex.android.trafficreport.model.TRCauseJsonResult;
import at.talvenex.android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import pepper.android.content.SharedPreferences;

public class RefreshTrafficReportCausesTask implements Runnable {

	private Context mContext;
	private ModelHandler mCallback;
	
	public RefreshTrafficReportCausesTask(Context ctx, ModelHandler callback){
		mContext = ctx;
		mCallback = callback;
	}

	@Override
	public void run() {
		// Holds the value sent when Gson yields null. If the JSON has no report_causes field, the
		// list is replaced with null, so obj can be null.
		List<TRCause> trCauseList = new ArrayList<TRCause>();
		try{
			HttpBackendRequest request = new HttpBackendRequest(mContext);
			request.setMethodGet();
			request.setUrlPath(R.string.trafficreport__json_causes_web_url);
			
			String oldEtag = getSavedEtag();
			request.setEtag(oldEtag);
			
			HttpBackendResponse response = TalvenexHttpBackend.instance(mContext).execute(request);
			
			int status_code = response.getStatusCode();
			
			InputStream instream = response.getInputStream();
			
			String newEtag = response.getEtag();
			
			Log.v(this, "status_code = " + status_code);
			Log.v(this, "Old etag = " + oldEtag);
			Log.v(this, "New etag = " + newEtag);
			Log.v(this, "instream = " + instream);

			// A match against the saved tag counts as unchanged even with status 200. For example,
			// saved "x" and new "x" ends here and the body is not parsed. An empty saved tag never
			// matches.
			if(status_code == 304 || (oldEtag != null && oldEtag.length() > 0 && oldEtag.equals(newEtag))){
				if(mCallback != null){
					mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__TRAFFIC_REPORT_CAUSES, 0, null));
				}
			}
			else if(status_code == 200 && instream != null){

				// The ETag is saved only after parsing, so a parse failure leaves the old one.
				
				Reader reader = new InputStreamReader(instream);
				Gson gson = new Gson();
				Log.v(this, "start gson read/parse");
				TRCauseJsonResult jsonResponse;
				try{
					// Gson consumes the whole body. Closing the reader in finally also closes the
					// underlying stream, even when parsing throws.
					jsonResponse = gson.fromJson(reader, TRCauseJsonResult.class);
				}
				finally{
					reader.close();
				}
				Log.v(this, "finished gson read/parse");
				// Stored right after a parse without exceptions, before the null checks, so a null
				// or empty result still updates the tag.
				saveEtag(newEtag);
				
				if(jsonResponse != null){
					if(jsonResponse.report_causes != null){
						Log.v(this, "report causes from json: " + jsonResponse.report_causes.size());
						for(TRCause cause : jsonResponse.report_causes){
							Log.v(this, cause.toString());
						}
					}
					else{
						Log.v(this, "no report causes");
					}
					
					trCauseList = jsonResponse.report_causes;
				}
				else{
					Log.v(this, "no response");
				}

				if(mCallback != null){
					Message msg = mCallback.obtainMessage();
					msg.what = ModelHandler.WHAT__REFRESHED;
					msg.arg1 = ModelHandler.REFRESHED__TRAFFIC_REPORT_CAUSES;
					msg.obj = trCauseList;
					mCallback.sendMessage(msg);
				}			
			}
			else{
				// Covers any non-200, non-304 status and a 200 without a stream, sending them to
				// the catch below.
				throw new Exception("server error");
			}

		}
		catch(Exception e){
			if(mCallback != null){
				Message msg = mCallback.obtainMessage();
				msg.what = ModelHandler.WHAT__REFRESH_ERROR;
				msg.arg1 = ModelHandler.ERROR__UNKNOWN;
				// arg2 tells the receiver which refresh failed, because arg1 holds the error code.
				msg.arg2 = ModelHandler.REFRESHED__TRAFFIC_REPORT_CAUSES;
				mCallback.sendMessage(msg);
			}
			Log.e(this, e);
		}	
	}
	
	private void saveEtag(String etag){
		// Reads and writes the same preferences file and key as getSavedEtag, so a tag saved here
		// is sent on the next run.
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.trafficreport__prefs), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(mContext.getString(R.string.trafficreport__pref_key_reportcauses_etag), etag);
		edit.commit();
	}
	
	private String getSavedEtag(){
		SharedPreferences pref = SharedPreferences.getContextPreferences(mContext, mContext.getString(R.string.trafficreport__prefs), Context.MODE_PRIVATE);
		return pref.getString(mContext.getString(R.string.trafficreport__pref_key_reportcauses_etag), "");
	}
}
