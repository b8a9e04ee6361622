package at.talvenex.android.assistance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.talvenex.android.assistance.model.AssistanceCallModel;
import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.TalvenexGeneralBrandingView;

import java.util.Timer;
import java.util.TimerTask;

import org.acra.ErrorReporter;

/**
 * Shows the status of the current assistance call and keeps it fresh by polling. Data arrives
 * asynchronously through mHandler, so mCall stays null until the first delivery whose arg1 is
 * 5019. Polling runs only between onStart and onStop. It is also paused while the cancel-cause
 * screen is open and while a cancel request is in flight.
 */
public class AssistanceStatusActivity extends Activity {

	private static final int SELECT_CANCELCAUSE_REQUEST = 1000;

	public static final String CANCEL_CAUSE_ID = "cancel_cause_id";

	private AssistanceDataManager mDataMan;

	private AssistanceCallModel mCall;

	/**
	 * This one handler receives data deliveries, refresh results and the timer ticks, so every
	 * update to mCall goes through it.
	 */
	private AssistanceCallStatusHandler mHandler = new AssistanceCallStatusHandler();

	/**
	 * poll the status regularly.
	 */
	private Timer mPollTimer;

	/**
	 * dialog that shows progress when trying to cancel.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistance__statusactivity);

		((TalvenexGeneralBrandingView)findViewById(R.id.assistance__statusactivity_branding_area)).showTalvenexBranding(false);

		// set up DataManager and give Handler for data retrieval
		this.mDataMan = AssistanceDataManager.instance(this);
		// The call arrives later in handleDataDelivery; until then mCall is null.
		mDataMan.requestAssistanceCall(this.mHandler);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Get current status of assistance call & start poll
		if (this.mCall != null) {
			// On the first start mCall is still null, so the first poll happens in
			// handleDataDelivery instead.
			this.mCall.pollStatus(this.mHandler);
		}

		// This does nothing if a timer already exists, so a repeated start does not stack timers.
		startPollTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the timer and any status poll already running on mCall while the screen is not
		// visible.
		cancelPollTimer();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// if selected a cancel cause, we make system call
		if (requestCode == SELECT_CANCELCAUSE_REQUEST && resultCode == RESULT_OK) {
			// stop polling
			cancelPollTimer();
			// finally cancel call
			final long cancelId  = data.getLongExtra(CANCEL_CAUSE_ID, -1);
			Log.v(this, "selected cancelcause: " + cancelId);
			// The last argument makes the dialog impossible for the user to dismiss. Only a
			// refresh or refresh error carrying 1009 closes it.
			this.mProgressDialog = ProgressDialog.show(this, "Sende Stornierung", "Die Stornierungsanfrage wird gesendet.", true, false);
			if (cancelId != -1) {
				this.mCall.cancel(this.mHandler, cancelId);
			}
		}

		// if selected not cancel cause, we just start polling again
		if (requestCode == SELECT_CANCELCAUSE_REQUEST && resultCode == RESULT_CANCELED) {
			// The user backed out of cause selection, so polling resumes.
			startPollTimer();
		}
	}

	/**
	 * @param msg
	 */
	private void handleDataDelivery(final Message msg) {

		// Only arg1 5019 with an AssistanceCallModel payload is handled; any other delivery is
		// ignored.
		switch(msg.arg1) {
		case ModelHandler.DATA_DELIVERY_ASSISTANCE_CALL:
			if (msg.obj instanceof AssistanceCallModel) {
				Log.v(this, "received AssistanceCall");
				// fill the necessary fields of the form.
				this.mCall = (AssistanceCallModel)msg.obj;
				showStatus();

				// after receiving current call, immediately start polling
				this.mCall.pollStatus(this.mHandler);

				startPollTimer();
			}
			break;
		}
	}

	/**
	 * show summary.
	 * @param v The button that was clicked.
	 */
	public void onShowSummaryBtnClicked(final View v) {
		Intent i = new Intent (this, AssistanceSummaryActivity.class);
		startActivity(i);
	}

	/**
	 * Click method for cancel button.
	 * Lets the user select a cancel cause, or tells him the call cannot be cancelled.
	 *
	 * @param v My button.
	 */
	public void onCancelBtnClicked(final View v) {

		// if cancelable open up next screen. Otherwise let the user know he cannot cancel.
		if (this.mCall == null) {
			return;
		}
		if (this.mCall.isCancelable()) {
			// Polling stays paused while the cause screen is open. onActivityResult later resumes
			// it or sends the cancel request.
			cancelPollTimer();
			Intent i = new Intent (this, AssistanceSelectCancelCauseActivity.class);
			startActivityForResult(i, SELECT_CANCELCAUSE_REQUEST);
		} else {
			// constructing dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.assistance__statusactivity_cancelnotpossible_title));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getString(R.string.assistance__statusactivity_cancelnotpossible_msg));

			// The negative button closes the dialog
			builder.setNegativeButton(getString(R.string.assistance__statusactivity_cancelfaileddialog_cancel), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			});
			// the Positive button is for 120
			builder.setPositiveButton(getString(R.string.assistance__statusactivity_cancelfaileddialog_call), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					call120();
					dialog.dismiss();
				}
			});
			// showing dialog
			try {
				builder.show();
			} catch (Exception e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
		}
	}

	/**
	 * Click method for Back to VW button.
	 * Opens the rebound web address, if there is one.
	 *
	 * @param v My button.
	 */
	public void onBackToVWBtnClicked(final View v) {

		// Nothing happens when the call has no rebound address.
		if (this.mCall != null && this.mCall.getReboundWebAddress() != null) {
			Intent rebound = new Intent();
			rebound.setAction(Intent.ACTION_VIEW);
			rebound.setData(Uri.parse(this.mCall.getReboundWebAddress().toString()));
			startActivity(rebound);
		}
	}

	/**
	 * @param msg
	 */
	private void handleDataError(final Message msg) {
		showDefaultErrorDialog("");

	}

	/**
	 * @param msg
	 */
	private void handleRefreshError(final Message msg) {

		String addition = "";

		// Only arg1 102 with a String payload adds the server's text to the dialog message.
		if (msg.arg1 == ModelHandler.ERROR__MAINTENANCE && msg.obj instanceof String) {
			addition = "\n" + "Der Server meldet: " + (String)msg.obj;
		}

		// arg2 1009 is the path that closes the cancel progress dialog and reports a failed
		// cancel. Every other value is treated as failure to get the call status.
		switch(msg.arg2) {
		case ModelHandler.REFRESHED__CANCEL_ASSISTANT_CALL:
			this.mProgressDialog.cancel();
			startPollTimer();
			// present pop up message saying, unable to cancel immediately. possibly you can call dabei.

			showCancelFailedDialog(addition);
			break;
		default:
			// if we have existing assistancecall object, we discard it.
			if (this.mCall != null) {
				AssistanceDataManager.instance(this).requestNewAssistanceCall(null);
			}
			// present pop up message saying, cannot get status of your call.
			showDefaultErrorDialog(addition);
		break;
		}
	}

	/**
	 * @param msg
	 */
	private void handleRefresh(final Message msg) {
		Log.v(this, "call status: " + this.mCall.getCallStatus());
		// actually we dont need the status here, CallModel contains it.
		if (this.mCall != null) {
			// Only STATE_CANCELLED stops polling. Every status is still saved and redrawn.
			switch (this.mCall.getCallStatus()) {
			case STATE_CANCELLED:
				// stop polling for off state
				cancelPollTimer();
				break;
			}
			// A null handler means no result of the save is delivered back here.
			this.mCall.save(null);
			showStatus();
		}

		// A refresh with arg1 1009 answers a cancel request. The screen closes only if the status
		// is now cancelled; otherwise the cancel-failed dialog is shown.
		if (msg.arg1 == ModelHandler.REFRESHED__CANCEL_ASSISTANT_CALL) {
			Log.v(this, "received cancel refresh");

			// if the call is cancelled, close this screen
			this.mProgressDialog.cancel();
			switch (this.mCall.getCallStatus()) {
			case STATE_CANCELLED:
				finish();
				break;
			default:
				startPollTimer();
				showCancelFailedDialog("");
				break;
			}
		}
	}

	/**
	 * Sets all status fields of current assistance call.
	 */
	private void showStatus() {
		// Only one of status text and ETA line is ever visible, never both. Whitespace-only text
		// counts as empty. For example, empty text with an ETA of 15 shows "…innerhalb der
		// nächsten 15 Minuten ein."
		String statusText = this.mCall.getStatusText();
		int statusVisibility = View.VISIBLE;
		String statusETA = "";
		int etaVisibility = View.VISIBLE;
		boolean isCancelable = true;
		int imageId1stCircle = R.drawable.assistance__statusactivity_statusbar__circle_off;
		int imageId2ndCircle = R.drawable.assistance__statusactivity_statusbar__circle_off;
		if (statusText == null || statusText.trim().length() <= 0 ) {
			statusVisibility = View.GONE;
			statusETA = "Ihr Pannenfahrer trifft voraussichtlich innerhalb der nächsten " + this.mCall.getEta() + " Minuten ein.";
			etaVisibility = View.VISIBLE;
		} else {
			etaVisibility = View.GONE;
		}

		// Open lights the first circle; on the way and every later state light both. An unknown
		// state leaves both circles off and the cancel button visible.
		switch(this.mCall.getCallStatus()) {
			case STATE_OPEN:
				imageId1stCircle = R.drawable.assistance__statusactivity_statusbar__circle_on;
				break;
			case STATE_ON_THE_WAY:
				imageId1stCircle = R.drawable.assistance__statusactivity_statusbar__circle_on;
				imageId2ndCircle = R.drawable.assistance__statusactivity_statusbar__circle_on;
				break;
			case STATE_ARRIVED:
				imageId1stCircle = R.drawable.assistance__statusactivity_statusbar__circle_on;
				imageId2ndCircle = R.drawable.assistance__statusactivity_statusbar__circle_on;
				// time invisible
				etaVisibility = View.GONE;
				break;
			case STATE_FINISHED:
			case STATE_CANCELLED:
				imageId1stCircle = R.drawable.assistance__statusactivity_statusbar__circle_on;
				imageId2ndCircle = R.drawable.assistance__statusactivity_statusbar__circle_on;
				// Cancel button invisible
				// time invisible
				etaVisibility = View.GONE;

				// This only hides the button. Whether a cancel is allowed is decided separately by
				// mCall.isCancelable() in onCancelBtnClicked.
				isCancelable = false;
				break;
			default:
				Log.w(this, "AssistanceCall has State I don't know to handle!" + this.mCall);
				break;
		}

		((TextView)findViewById(R.id.assistance__statusactivity_statustext)).setVisibility(statusVisibility);
		((TextView)findViewById(R.id.assistance__statusactivity_statustext)).setText(statusText);

		((TextView)findViewById(R.id.assistance__statusactivity_eta)).setVisibility(etaVisibility);
		((TextView)findViewById(R.id.assistance__statusactivity_eta)).setText(statusETA);
		((ImageView)findViewById(R.id.assistance__statusactivity_statusbar__circle_left)).setImageResource(imageId1stCircle);
		((ImageView)findViewById(R.id.assistance__statusactivity_statusbar__circle_middle)).setImageResource(imageId2ndCircle);

		// enable or disable cancel button
		if (!isCancelable) {
			findViewById(R.id.assistance__statusactivity_cancel_btn).setVisibility(View.GONE);
			findViewById(R.id.assistance__statusactivity_cancelnotpossible_label).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.assistance__statusactivity_cancel_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.assistance__statusactivity_cancelnotpossible_label).setVisibility(View.GONE);
		}

		((Button)findViewById(R.id.assistance__statusactivity_cancel_btn)).setClickable(isCancelable);
	}

	/**
	 * shows the dialog that is presented when cancel was not successful.
	 *
	 * @param additionalErrorInfo Error Message to display if applicable.
	 */
	private void showCancelFailedDialog(final String additionalErrorInfo) {
		// constructing dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.assistance__statusactivity_cancelfaileddialog_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.assistance__statusactivity_cancelfaileddialog_msg) + additionalErrorInfo);

		// The negative button closes the dialog
		builder.setNegativeButton(getString(R.string.assistance__statusactivity_cancelfaileddialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		// the Positive button is for 120
		builder.setPositiveButton(getString(R.string.assistance__statusactivity_cancelfaileddialog_call), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				call120();
				dialog.dismiss();
			}
		});
		// showing dialog
		try {
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().handleSilentException(e);
		}
	}

	/**
	 * shows the dialog that is presented when getting the call status caused an error.
	 *
	 * @param additionalErrorInfo Error Message to display if applicable.
	 */
	private void showDefaultErrorDialog(final String additionalErrorInfo) {
		// constructing dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.assistance__statusactivity_statusfaileddialog_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.assistance__statusactivity_statusfaileddialog_msg) + additionalErrorInfo);

		// The negative button closes the dialog and the activity
		builder.setNegativeButton(getString(R.string.assistance__statusactivity_statusfaileddialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				AssistanceStatusActivity.this.finish();
			}
		});
		// the Positive button is for 120
		builder.setPositiveButton(getString(R.string.assistance__statusactivity_statusfaileddialog_call), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				call120();
				dialog.dismiss();
				AssistanceStatusActivity.this.finish();
			}
		});
		// showing dialog
		try {
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().handleSilentException(e);
		}
	}

	/**
	 * starts a call to 120.
	 */
	private void call120() {
		// user just hit 120 or others. Show dial activity.
		final String phoneNumberNational = this.mCall.getAssistanceNumber();
		// The national number is passed only when it is non-empty. The international fallback is
		// used only when the national one is missing and the package name contains that substring.
		// If neither applies, the dial activity starts with no number extras.
		String phoneNumberInternational = null;
		if ((phoneNumberNational == null || phoneNumberNational.length() == 0)
				&& getPackageName().contains("seat")) {
			phoneNumberInternational = "+430000000000";
		}
		// Hand number to the dial activity to signal a call.
		Intent startDialActivityIntent = new Intent(this, AssistanceDialActivity.class);
		if (phoneNumberNational != null && phoneNumberNational.length() > 0) {
			startDialActivityIntent.putExtra(AssistanceDialActivity.INTENT_KEY_NATIONAL_NUMBER, phoneNumberNational);
		}
		if (phoneNumberInternational != null) {
			startDialActivityIntent.putExtra(AssistanceDialActivity.INTENT_KEY_INTERNATIONAL_NUMBER, phoneNumberInternational);
		}
		startActivity(startDialActivityIntent);
	}

	/**
	 * Starts a timer that polls the call status periodically.
	 */
	private void startPollTimer() {
		Log.v(this, "start polling");
		// At most one timer exists at a time. Delay and period are both the resource value in
		// milliseconds, so the first tick comes one full period after scheduling.
		if (this.mPollTimer == null) {
			final long pollPeriod = getResources().getInteger(R.integer.assistance__poll_period);
			this.mPollTimer = new Timer("assistance_poll_timer");
			// RefreshTimer runs on the timer's own thread and only posts a message, so pollStatus
			// runs on the handler's thread.
			this.mPollTimer.schedule(new RefreshTimer(), pollPeriod, pollPeriod);
		}
	}

	/**
	 * Cancels a possibly existing timer that polls the call status periodically.
	 */
	private void cancelPollTimer() {
		Log.v(this, "cancel polling");
		if (this.mPollTimer != null) {
			// A cancelled Timer cannot be scheduled again. The field is cleared so startPollTimer
			// creates a fresh one.
			this.mPollTimer.cancel();
			this.mPollTimer.purge();
			this.mPollTimer = null;
		}
		if (this.mCall != null) {
			// Also stops a status poll already started on the model, not just future ticks.
			this.mCall.cancelStatusPoll();
		}
	}

	/**
	 * Handler for assistance call data and status messages.
	 */
	private class AssistanceCallStatusHandler extends ModelHandler {

		/**
		 * Used as msg.what, so it must not collide with 1, 2, 5 or 6.
		 */
		public static final int TIME_TO_POLL = 10000;

		@Override
		public void handleMessage(final Message msg) {
			Log.v(this, "received Message: " + msg);
			switch(msg.what) {
			case WHAT__DATA_DELIVERY:
				Log.v(this, "received some data");
				handleDataDelivery(msg);
				break;
			case WHAT__DATA_ERROR:
				Log.v(this, "received data error: " + msg);
				handleDataError(msg);
				break;
			case WHAT__REFRESHED:
				Log.v(this, "received some refresh");
				// refresh might be from poll or from a cancel request
				handleRefresh(msg);
				break;
			case WHAT__REFRESH_ERROR:
				Log.v(this, "received refresh error: " + msg);
				handleRefreshError(msg);
				break;
			case TIME_TO_POLL:
				// remove all polling messages so they do not start accumulating
				this.removeMessages(TIME_TO_POLL);
				if (AssistanceStatusActivity.this.mCall != null) {
					AssistanceStatusActivity.this.mCall.pollStatus(AssistanceStatusActivity.this.mHandler);
				}
				break;
			}
		}
	}

	/**
	 * TimerTask that, if ran, sends a message right to the handler.
	 */
	private class RefreshTimer extends TimerTask {

		@Override
		public void run() {
			// Runs on the timer thread and only hands off to the handler.
			AssistanceStatusActivity.this.mHandler.sendEmptyMessage(AssistanceCallStatusHandler.TIME_TO_POLL);
		}
	}

}
