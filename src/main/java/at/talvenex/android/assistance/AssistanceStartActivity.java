/*
 * Entry screen of the assistance flow. onCreate asks for the stored assistance call and a data
 * refresh through one handler. If the stored call is under 24 hours old and still open, on the way
 * or arrived, the screen forwards to AssistanceStatusActivity. Otherwise it marks a new call and
 * shows the call causes once both the call and the cause list have arrived, in either order.
 * Tapping a cause either leads to dialing or opens AssistanceFormActivity. A refresh error shows a
 * dialog offering to call or cancel.
 */
package at.talvenex.android.assistance;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import at.talvenex.android.assistance.model.AssistanceCallModel;
import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.assistance.model.CallCauseModel;
import at.talvenex.android.assistance.view.AssistanceCallCauseListItem;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.TalvenexGeneralBrandingView;

import java.util.Date;
import java.util.List;

import org.acra.ErrorReporter;

public class AssistanceStartActivity extends ListActivity {

	private AssistanceModelHandler mModelHandler = new AssistanceModelHandler();
	private AssistanceDataManager mDataManager;
	/**
	 * Null until the call causes are delivered.
	 */
	private List<CallCauseModel> mCallCausesList;
	private AssistanceCallModel mCall;
	private AssistanceCallCauseListAdapter mListAdapter;
	/**
	 * Set on the first relevant refresh error and never reset here, so each activity instance
	 * shows at most one error dialog.
	 */
	private boolean mRefreshFailed = false;
	/**
	 * True only after the delivered call turned out not to be a still-open recent call; the list
	 * is shown only in that case.
	 */
	private boolean mNewCall = false;
	private AlertDialog mConnectionProblemDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistance__startactivity);
		mDataManager = AssistanceDataManager.instance(this);
		// The replies to both requests may arrive in any order, which is why list filling checks
		// both mNewCall and mCallCausesList.
		mDataManager.requestAssistanceCall(mModelHandler);
		mDataManager.requestRefresh(mModelHandler);

		/* BRANDING */
		TalvenexGeneralBrandingView branding = (TalvenexGeneralBrandingView) findViewById(R.id.assistance__startactivity_branding_view);
		branding.showTalvenexBranding(false);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The cast relies on the adapter producing AssistanceCallCauseListItem rows. A cause
		// marked for phone handling goes to dialing instead of the form.
		if (((AssistanceCallCauseListItem) v).mustBeCalled()) {
			callAssistanceService();
		} else {
			Intent i = new Intent(this, AssistanceFormActivity.class);
			i.putExtra(
					AssistanceFormActivity.ExtrasKey.CALL_CAUSE_ID.key,
					mCallCausesList.get(position).get_id());
			i.putExtra(
					AssistanceFormActivity.ExtrasKey.CALL_CAUSE_STRING.key,
					mCallCausesList.get(position).getTitle());
			// Passes on the start intent's data URI, so the form sees the same query parameters.
			i.setData(getIntent().getData());
			startActivity(i);
			// Finishing removes this screen, so going back does not return to it.
			finish();
		}
	}

	private void callAssistanceService() {
		// check if app is seat-ausfall-app
		if (getPackageName().contains("seat")) {
			// Only logs; the package check that matters is the one at the fallback below.
			Log.v(this, "its seat");
		}
		// the assistance number may be passed as a query parameter of the start intent
		Intent startIntent = getIntent();
		Uri query = startIntent.getData();
		String nationalNumber = null;
		if (query != null) {
			// The parameter name comes from a resource; if it is missing, the value stays null.
			nationalNumber = query.getQueryParameter(getString(R.string.assistance__dataparam_assistancenumber));
		}
		String internationalNumber = null;
		/* HARDCODED fallback */
		if (nationalNumber == null && getPackageName().contains("seat")) {
			// Used only when no national number was passed and the package name contains "seat".
			// The dial screen then shows its default national number plus this one.
			internationalNumber = "+431234567890";
		}
		Intent startDialActivityIntent = new Intent(this, AssistanceDialActivity.class);
		// Extras are added only when non-null, so the dial screen falls back to its default
		// national number and hides the international one.
		if (nationalNumber != null) {
			startDialActivityIntent.putExtra(AssistanceDialActivity.INTENT_KEY_NATIONAL_NUMBER, nationalNumber);
		}
		if (internationalNumber != null) {
			startDialActivityIntent.putExtra(AssistanceDialActivity.INTENT_KEY_INTERNATIONAL_NUMBER, internationalNumber);
		}
		startActivity(startDialActivityIntent);
	}

	private class AssistanceModelHandler extends ModelHandler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// refresh ongoing
			case WHAT__REFRESHED:
				Log.v(this, "something's refreshed!");
				// A refresh notice may start a fetch of fresh data.
				handleDataRefreshed(msg);
				break;
			// refresh error
			case WHAT__REFRESH_ERROR:
				Log.v(this, "refresh failed, arg1: " + msg.arg1 + ", arg2: "
						+ msg.arg2);
				// arg1 and arg2 carry the error kind and the refreshed data kind.
				handleDataRefreshError(msg);
				break;
			// data delivered
			case WHAT__DATA_DELIVERY:
				Log.v(this, "some data delivery");
				handleDataDelivery(msg);
				break;
			default:
				Log.v(this, "received message and don't know what to do: "
						+ msg);
				break;
			}

		}

	}

	private void handleDataRefreshed(Message msg) {
		switch (msg.arg1) {
		// Only a refresh of the call causes triggers a fetch; other refresh notices are only
		// logged.
		case ModelHandler.REFRESHED__CALL_CAUSES:
			Log.v(this, "requesting call causes");
			mDataManager.requestCallCauses(mModelHandler);

			break;
		default:
			Log.v(this,
					"received RefreshMessage and don't know what to do: " + msg);
		}
	}

	private void handleDataRefreshError(Message msg) {
		// Errors whose arg2 is REFRESHED__USER_VEHICLES never show the dialog, and later errors
		// are skipped once one has been shown.
		if (msg.arg2 != ModelHandler.REFRESHED__USER_VEHICLES && !mRefreshFailed) {
			mRefreshFailed = true;

			// No dialog is built while the activity is finishing.
			if (!isFinishing()) {
				String errorMessage = "";
				// server error with a message from the server
				if(msg.arg1 == ModelHandler.ERROR__MAINTENANCE && msg.obj instanceof String)
					 errorMessage = "\n" + "Der Server meldet: "+((String)msg.obj);
				// For a maintenance error with a String payload, the server text is appended on a
				// new line, for example "...aufgetreten.\nDer Server meldet: <text>".
				mConnectionProblemDialog = new AlertDialog.Builder(this).create();
				mConnectionProblemDialog.setTitle("Keine Verbindung");
				mConnectionProblemDialog.setMessage("Es ist ein Fehler mit der Verbindung aufgetreten."+errorMessage);
				mConnectionProblemDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						"Anrufen", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the dial screen with the usual number lookup, then closes
								// this screen.
								callAssistanceService();
								finish();
							}
						});
				mConnectionProblemDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						"Abbrechen", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				mConnectionProblemDialog
						.setIcon(android.R.drawable.ic_dialog_alert);
				try{
					// A failure to show the dialog is only reported to ACRA.
					mConnectionProblemDialog.show();
				}catch(Exception e){
					ErrorReporter.getInstance().handleSilentException(e);
				}
			}

		}
	}

	@SuppressWarnings("unchecked")
	private void handleDataDelivery(Message msg) {
		switch (msg.arg1) {
		// call causes delivered
		case ModelHandler.DATA_DELIVERY_CALL_CAUSES:
			if (msg.obj instanceof List) {
				// Element types are not checked. An empty list is still stored, so the list can
				// appear with no rows.
				List<CallCauseModel> list = (List<CallCauseModel>) msg.obj;
				if (list.size() == 0) {
					Log.w(this, "received empty CallCauseList");
				}
				mCallCausesList = list;
				Log.v(this, "CallCauses:");
				for (CallCauseModel ccM : mCallCausesList) {
					Log.v(this, "{" + ccM.getTitle() + ", "
							+ ccM.getCallMethod() + "}");
				}
				// If the call delivery has not yet decided on a new call, the list is filled later
				// from the assistance-call branch.
				if (mNewCall)
					fillList();
			}
			break;
		// assistance call delivered
		case ModelHandler.DATA_DELIVERY_ASSISTANCE_CALL:
			if (msg.obj instanceof AssistanceCallModel) {
				mCall = (AssistanceCallModel) msg.obj;
				Log.v(this, "received AssistanceCallModel");
				// A timestamp of 0 or less counts as no call. The window is 86,400,000 ms: an open
				// call from 23 hours ago forwards to the status screen, while one from 25 hours
				// ago starts a new call.
				if (mCall.getTimestamp() > 0
						&& System.currentTimeMillis() - mCall.getTimestamp() < (long) 1000 * 60 * 60 * 24
						&& (mCall.getCallStatus() == AssistanceCallModel.AssistanceCallState.STATE_OPEN ||
						mCall.getCallStatus() == AssistanceCallModel.AssistanceCallState.STATE_ON_THE_WAY ||
						mCall.getCallStatus() == AssistanceCallModel.AssistanceCallState.STATE_ARRIVED)) {
					Log.v(this, "assistance call still open");
					Log.v(this, "Callstatus: " + mCall.getCallStatus());
					Log.v(this, "call eta: " + mCall.getEta());
					Log.v(this, "call timestamp: "
							+ new Date(mCall.getTimestamp()));
					Log.v(this, "call cancelable: " + mCall.isCancelable());
					mNewCall = false;
					Intent i = new Intent(this, AssistanceStatusActivity.class);
					startActivity(i);
					// This screen is closed so that the status screen replaces it.
					finish();
				} else {
					Log.v(this, "open new call");
					mNewCall = true;
					// If the causes have not arrived yet, the causes branch fills the list once
					// they do, because mNewCall is now true.
					if (mCallCausesList != null)
						fillList();
				}
			}
			break;
		default:
			Log.v(this, "Received DataDelivery and don't know what to do: "
					+ msg);
			break;
		}

	}

	private void fillList() {
		// The layout ids only reach the ArrayAdapter constructor; rows are built by the adapter's
		// getView.
		mListAdapter = new AssistanceCallCauseListAdapter(this,
				R.layout.assistance__call_cause_list_item,
				R.id.assistance__call_cause_list_item_title, mCallCausesList);
		setListAdapter(mListAdapter);
	}
	
	
}
