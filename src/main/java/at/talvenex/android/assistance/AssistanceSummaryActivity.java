/*
 * Shows the user's last assistance call read-only, reusing the layout of the call form. onCreate
 * looks up the form's views, turns off clicking and focus, hides the map, change and submit
 * buttons, and then asks the data manager for the call, passing in the handler. When the data
 * manager delivers the call, the handler passes it to handleDataDelivery, which stores it and
 * fills every view through fillSummary. The views must be looked up before the request is sent,
 * because fillSummary writes to those fields.
 */
package at.talvenex.android.assistance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import at.talvenex.android.assistance.model.AssistanceCallModel;
import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.MapSnippetImageView;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.TalvenexGeneralBrandingView;

import java.util.GregorianCalendar;

/**
 * the activity for viewing the breakdown call information again.
 * reading only
 */
public class AssistanceSummaryActivity extends Activity {

	/**
	 * Shared instance from AssistanceDataManager.instance(this); here it is used for one request
	 * only, in onCreate.
	 */
	private AssistanceDataManager mDataMan;
	/**
	 * Stays null until the data manager delivers the call; fillSummary reads it without a null
	 * check, so it may run only after this field has been set.
	 */
	private AssistanceCallModel	mCall;

	// data views
	TextView mPosStreetView;
	TextView mPosPLZView;
	TextView mPosCityView;
	TextView mPosCountryView;
	TextView mPhoneView;
	EditText mFirstName;
	EditText mLastName;
	EditText mCarVIN;
	EditText mCarLicenceDate;
	EditText mCarColor;
	EditText mCarPlateNumber;
	TextView mCarMake;
	EditText mCarType;
	CheckBox mEntitlement;
	EditText mCauseCommentView;
	EditText mPosCommentView;
	MapSnippetImageView mMapSnippet;
	Spinner mSalutation;

	/**
	 * Created when the activity is constructed so it exists before onCreate sends the request; it
	 * reacts only to WHAT__DATA_DELIVERY messages and ignores every other message kind.
	 */
	private SummaryModelHandler mHandler = new SummaryModelHandler();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the form activity's layout, so every id looked up below belongs to it, and each
		// cast must match the widget type that layout declares.
		setContentView(R.layout.assistance__formactivity);

		((TalvenexGeneralBrandingView)findViewById(R.id.assistance__formactivity_branding_area)).showTalvenexBranding(false);

		// set correct navbar title
		((TextView)findViewById(R.id.assistance__formactivity_navbar_title)).setText(getString(R.string.assistance__summaryactivity_navbar_title_txt));

		// set up variable References
		mCauseCommentView = (EditText) findViewById(R.id.assistance__detailsview_additional_txt);
		mPosStreetView = (TextView) findViewById(R.id.assistance__positionview_street);
		mPosPLZView = (TextView) findViewById(R.id.assistance__positionview_zip);
		mPosCityView = (TextView) findViewById(R.id.assistance__positionview_city);
		mPosCountryView = (TextView) findViewById(R.id.assistance__positionview_country);
		mPosCommentView = (EditText) findViewById(R.id.assistance__positionview_additional_txt);
		mPhoneView = (EditText) findViewById(R.id.assistance__userdataview_memberdata_telephone);
		mFirstName = (EditText) findViewById(R.id.assistance__userdataview_memberdata_firstname);
		mLastName = (EditText) findViewById(R.id.assistance__userdataview_memberdata_surename);
		mCarVIN = (EditText) findViewById(R.id.assistance__uservehicle_chassisnumber);
		mCarLicenceDate = (EditText) findViewById(R.id.assistance__uservehicle_registrationdate);
		mCarColor = (EditText) findViewById(R.id.assistance__uservehicle_colour);
		mCarPlateNumber = (EditText) findViewById(R.id.assistance__uservehicle_platenumber);
		mCarMake = (TextView) findViewById(R.id.assistance__uservehicle_make);
		mCarType = (EditText) findViewById(R.id.assistance__uservehicle_type);
		mSalutation = (Spinner) findViewById(R.id.assistance__userdataview_memberdata_salutation);
		mEntitlement = (CheckBox) findViewById(R.id.assistance__userdataview_entitlement);
		// hide coverage info link
		findViewById(R.id.assistance__userdataview_coverageinfolink).setVisibility(View.GONE);

		// disable writeability
		mPosStreetView.setClickable(false);
		mPosPLZView.setClickable(false);
		mPosCityView.setClickable(false);
		mPosCountryView.setClickable(false);
		mFirstName.setClickable(false);
		mLastName.setClickable(false);
		mCarVIN.setClickable(false);
		mCarLicenceDate.setClickable(false);
		mCarColor.setClickable(false);
		mCarPlateNumber.setClickable(false);
		mCarMake.setClickable(false);
		mCarType.setClickable(false);
		mSalutation.setClickable(false);
		mEntitlement.setClickable(false);

		// A non-focusable EditText cannot take typed input. The phone and both comment fields get
		// only this call and not setClickable(false).
		mCauseCommentView.setFocusable(false);
		mPosStreetView.setFocusable(false);
		mPosPLZView.setFocusable(false);
		mPosCityView.setFocusable(false);
		mPosCountryView.setFocusable(false);
		mPosCommentView.setFocusable(false);
		mPhoneView.setFocusable(false);
		mPosStreetView.setFocusable(false);
		mPosPLZView.setFocusable(false);
		mPosCityView.setFocusable(false);
		mPosCountryView.setFocusable(false);
		mFirstName.setFocusable(false);
		mLastName.setFocusable(false);
		mCarVIN.setFocusable(false);
		mCarLicenceDate.setFocusable(false);
		mCarColor.setFocusable(false);
		mCarPlateNumber.setFocusable(false);
		mCarMake.setFocusable(false);
		mCarType.setFocusable(false);
		mSalutation.setFocusable(false);
		// make sure salutation is fixed to the setting when formular was sent
		mSalutation.setFocusable(false);

		// hide the map
		((MapSnippetImageView)findViewById(R.id.assistance__formactivity_mapsnippet)).setVisibility(View.GONE);
		// hide "change" Button
		((Button)findViewById(R.id.assistance__positionview_btn)).setVisibility(View.GONE);
		// hide submit button
		((Button)findViewById(R.id.assistance__formactivity_submit_btn)).setVisibility(View.GONE);

		// retrieve initial data
		mDataMan = AssistanceDataManager.instance(this);

		// get my last active call
		mDataMan.requestAssistanceCall(this.mHandler);
	}

	/**
	 * Does nothing, the position cannot be changed in the summary.
	 *
	 * @param v Parent button.
	 */
	public void onChangePositonBtnClicked(final View v) {
	}

	/**
	 * Handles data delivered by the data manager.
	 *
	 * @param msg message from the data manager
	 */
	private void handleDataDelivery(final Message msg) {

		// arg1 names the kind of delivered data; only an assistance call is handled and any other
		// kind is ignored. The instanceof check also skips a null or mistyped obj.
		switch(msg.arg1) {
		case ModelHandler.DATA_DELIVERY_ASSISTANCE_CALL:
			if (msg.obj instanceof AssistanceCallModel) {
				Log.v(this, "received AssistanceCallModel");
				// fill the necessary fields of the form.
				this.mCall = (AssistanceCallModel)msg.obj;
				fillSummary();
			}
			break;
		}
	}

	/**
	 * this fills the form with all data of current call
	 */
	private void fillSummary() {
		// A null or blank comment, such as "  " (trimmed length 0), puts the placeholder text in
		// the hint, so the field itself stays empty; otherwise the real comment is shown as text.
		String additionalInfo = mCall.getCauseComment();
		if (additionalInfo == null || additionalInfo.trim().length() == 0) {
			additionalInfo = getString(R.string.assistance__summaryactivity_no_additionalinforation_supplied);
			mCauseCommentView.setHint(additionalInfo);
		} else {
			mCauseCommentView.setText(additionalInfo);
		}

		((TextView)findViewById(R.id.assistance__detailsview_callcause)).setText(this.mCall.getCauseTitle());
		mPosStreetView.setText(this.mCall.getPosStreet());
		mPosPLZView.setText(this.mCall.getPosPLZ());
		mPosCityView.setText(this.mCall.getPosCity());
		mPosCountryView.setText(this.mCall.getPosCountry());

		// Same rule as the cause comment: a blank position comment shows the placeholder as a
		// hint.
		additionalInfo = this.mCall.getPosComment();
		if (additionalInfo == null || additionalInfo.trim().length() == 0) {
			additionalInfo = getString(R.string.assistance__summaryactivity_no_additionalinforation_supplied);
			mPosCommentView.setHint(additionalInfo);
		} else {
			mPosCommentView.setText(additionalInfo);
		}

		mPhoneView.setText(this.mCall.getPhone());
		mFirstName.setText(this.mCall.getFirstName());
		mLastName.setText(this.mCall.getLastName());
		mCarColor.setText(this.mCall.getCarColor());

		// The licence date is stored as epoch milliseconds; it is turned into a calendar and
		// formatted with the form activity's helper.
		GregorianCalendar regDate = new GregorianCalendar();
		regDate.setTimeInMillis(this.mCall.getCarLicenceDate());
		mCarLicenceDate.setText(AssistanceFormActivity.getStringFromRegDate(regDate));

		mCarVIN.setText(this.mCall.getCarVIN());
		mCarPlateNumber.setText(this.mCall.getCarNumberplate());
		mCarMake.setText(this.mCall.getCarMake());
		mCarType.setText(this.mCall.getCarType());

		// set salutation
		String[] salutationEntries = this.getResources().getStringArray(R.array.assistance__detailsview_salutations);
		// The salutation is stored as its display string and matched by exact equality against the
		// resource array. If it equals the third entry, index 2 is selected. A null value or no
		// match leaves the spinner at its default selection.
		String callSalutation = this.mCall.getSalutation();
		if (callSalutation != null) {
			for (int i = 0; i < salutationEntries.length; i++) {
				if (callSalutation.equals(salutationEntries[i])) {
					mSalutation.setSelection(i);
					break;
				}
			}
		}

		// The checkbox only displays the stored entitlement, because clicking on it was turned off
		// in onCreate.
		mEntitlement.setChecked(this.mCall.getEntitlement());
	}

	/**
	 * Handler for assistance call data messages.
	 */
	private class SummaryModelHandler extends ModelHandler {

		/**
		 * Routes only delivery messages, because this screen sends one read request and does not
		 * poll or handle errors.
		 */
		@Override
		public void handleMessage(final Message msg) {

			switch(msg.what) {
			case WHAT__DATA_DELIVERY:
				Log.v(this, "received some data");
				handleDataDelivery(msg);
				break;
			}
		}
	}
}
