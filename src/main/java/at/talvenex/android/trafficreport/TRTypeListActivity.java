/*
 * Shows the list of traffic report causes and opens the report screen for the one the user taps.
 * In onStart the activity clears its list and asks the TREngine singleton for causes, passing
 * mHandler. The engine answers through mHandler with either a data message holding the cause list
 * or an error message. A data message builds a new adapter, and an error shows a dialog only while
 * the activity is resumed. The start mode read from the launching intent is handed on to
 * TRMainActivity and decides where the back button leads.
 */
package at.talvenex.android.trafficreport;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import at.talvenex.android.container.R;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.TrafficActivity;
import at.talvenex.android.trafficreport.model.TRCause;
import at.talvenex.android.trafficreport.model.TREngine;
import at.talvenex.android.trafficreport.view.TRListAdapter;
import at.talvenex.android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.acra.ErrorReporter;

import pepper.android.widget.ErrorDialog;

public class TRTypeListActivity extends ListActivity {

	/**
	 * Intent extra key for a StartMode value; it is read in onCreate and put again on the intent
	 * that starts TRMainActivity.
	 */
	public static final String INTENT_KEY__START_MODE = "started_from";
	
	public enum StartMode {
		/** Started TypeList activity from launcher */		
		LAUNCHER,
		/** Started TypeList activity from traffic activity */
		TRAFFIC
	}
	
	private TREngine mEngine = TREngine.instance();
	private TRListAdapter mAdapter;
	/**
	 * Receives the engine's replies; a data delivery carries the cause list in obj, while a
	 * refresh error names the causes refresh in arg2.
	 */
	private ModelHandler mHandler = new ModelHandler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DATA_DELIVERY_TRAFFIC_REPORT_CAUSES) {
				Log.v(this, "received new report causes");
				handleDataDeliveryReportCauses(msg);
			} else if (msg.what == WHAT__REFRESH_ERROR
					&& msg.arg2 == REFRESHED__TRAFFIC_REPORT_CAUSES
					&& canShowDialogs) {
				// Only shown between onResume and onPause; any exception while showing the dialog
				// is reported silently so the activity keeps running.
				try {
					ErrorDialog.newDialog(TRTypeListActivity.this, "Ursachen konnten nicht geladen werden").show();
				} catch (Exception e) {
					ErrorReporter.getInstance().handleSilentException(e);
				}
			}
		}		
		
	};
	
	private StartMode startMode = StartMode.LAUNCHER;

	/**
	 * False until onResume and again after onPause, so an error arriving while the activity is not
	 * in front shows no dialog.
	 */
	private boolean canShowDialogs = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trafficreport__type_list);

		Intent i = getIntent();
		if (i.hasExtra(INTENT_KEY__START_MODE)) {
			startMode = (StartMode) i.getSerializableExtra(INTENT_KEY__START_MODE);
		}

		// The engine is a process-wide singleton, so it is initialized only once; requestTRCauses
		// in onStart reads its preferences and context, so this must happen first.
		if (!mEngine.isInitialized()) {
			mEngine.initialize(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Empties the old list so it stays blank until the engine replies, either at once from
		// memory or after a refresh or disk load.
		if (mAdapter != null) {
			mAdapter.clear();
		}
		mEngine.requestTRCauses(mHandler);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		canShowDialogs = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		canShowDialogs = true;
	}

	@Override
	public void onBackPressed() {
		// When started from the traffic screen, that screen is started again before this activity
		// finishes, so back leads there.
		if (startMode == StartMode.TRAFFIC) {
			startActivity(new Intent(this, TrafficActivity.class));
		} 
		super.onBackPressed();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped cause is passed as a Serializable extra, with the same start mode; finish
		// then removes this list from the back stack.
		Intent i = new Intent(this, TRMainActivity.class);
		i.putExtra(TRMainActivity.INTENT_KEY__REPORT_CAUSE, (TRCause)getListView().getItemAtPosition(position));
		i.putExtra(INTENT_KEY__START_MODE, startMode);
		startActivity(i);
		finish();
	}
	
	private void handleDataDeliveryReportCauses(Message msg) {
		// A message without a list leaves the current adapter untouched.
		if (msg.obj != null) {
			List<TRCause> result = (List<TRCause>)msg.obj;
			mAdapter = new TRListAdapter(this,
					R.layout.trafficreport__cause_list_item,
					R.id.trafficreport__cause_item_text,
					// a copy: onStart clears the adapter, and the engine keeps this list
					new ArrayList<TRCause>(result));
			setListAdapter(mAdapter);
		}
	}
}
