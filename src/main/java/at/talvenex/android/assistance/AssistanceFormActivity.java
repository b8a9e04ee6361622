/*
 * Runs an assistance-call form with person, vehicle and position fields, fills it from a call
 * model, and submits it with the user's position. onCreate binds the views, starts the automatic
 * location search and asks the data manager for a new call model; when the model arrives through
 * mHandler, parameters from the start intent's URI are merged into it and copied into the form.
 * GPS and network readings are ranked by isBetterLocation, each accepted reading is
 * reverse-geocoded, and the resulting address sets mPosLat/mPosLon, the address views and the map
 * snippet. The search ends after a minute (STOPPED) or when a position is chosen by hand (MANUAL);
 * in MANUAL, late automatic lookups are dropped. On submit the form is copied back into the model,
 * validated and sent, and the reply opens the status activity or shows an error dialog. Dialogs
 * requested while the activity is stopped are queued and shown on the next resume.
 */
package at.talvenex.android.assistance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import at.talvenex.android.assistance.model.AssistanceCallModel;
import at.talvenex.android.assistance.model.AssistanceCallModel.RequiredFields;
import at.talvenex.android.assistance.model.AssistanceDataManager;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.MapSnippetImageView;
import at.talvenex.android.vw.R;
import at.talvenex.android.widget.TalvenexGeneralBrandingView;
import at.talvenex.android.widget.SelectPositionActivity;
import at.talvenex.android.widget.TrafficBrandingView;

import com.google.android.maps.GeoPoint;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.acra.ErrorReporter;

import pepper.android.location.EmptyLocationListener;
import pepper.android.widget.ErrorDialog;

public class AssistanceFormActivity extends Activity {
	
	/**
	 * State of the automatic position search. It starts as SEARCHING and leaves it for STOPPED
	 * when the wait runs out, or for MANUAL when a position or address is entered by hand; no
	 * shown code sets it back to SEARCHING.
	 */
	private enum LocationLogicState {
		SEARCHING,
		STOPPED,
		MANUAL
	}
	/**
	 * Selects which one of the three position header views showSearchProgress makes visible.
	 */
	private enum ProgressState {
		SEARCHPOSITION,
		SEARCHADDRESS,
		DEFAULT
	}
	/**
	 * The ordinal of each constant is the int id passed to showDialog and decoded again in
	 * onCreateDialog and onPrepareDialog, so reordering or inserting constants changes every
	 * dialog id.
	 */
	private enum ManagedDialogId {
		LOCATIONSEARCH_TIMEDOUT,
		ADDRESSSEARCH_NOTFOUND,
		ADDRESS_EDIT,
		DATE_PICKER,
		NO_ENTITLEMENT_DIALOG
	}
	/**
	 * The ordinal is used as the request code for startActivityForResult and is decoded again in
	 * onActivityResult.
	 */
	private enum RequestCode {
		MANUAL_POSITION_CHANGE
	}
	/**
	 * Remembers which address field was tapped, so prepareAddressEditDialog can put the focus on
	 * the matching input of the edit dialog.
	 */
	public enum EditAddressPosition {
		STREET,
		PLZ,
		CITY,
		COUNTRY
	}
	
	
	/**
	 * Intent extra keys carrying the call cause, read in OLDonCreate; the string is shown in the
	 * form and sent as the cause title.
	 */
	public enum ExtrasKey {
		CALL_CAUSE_ID 		("callcauseid"),
		CALL_CAUSE_STRING 	("callcausestr");
		
		public final String key;
		private ExtrasKey(String key) {
			this.key = key;
		}
	}
	
	@Deprecated
	public enum UserCredentialsField {
		CKNR,
		PLZ
	}
	
	/**
	 * True from onResume until onStop; while false, showDialogSafely queues dialogs instead of
	 * showing them.
	 */
	private boolean mCanShowDialogs = false;
	/**
	 * Dialogs waiting for the next onResume. Being a set, each dialog id is queued at most once,
	 * and the order in which queued dialogs appear is not defined.
	 */
	private HashSet<ManagedDialogId> mPendingDialogs = new HashSet<ManagedDialogId>();
	
	private AssistanceDataManager mDataMan;
	@Deprecated
	private ProgressDialog mProgssDialog;
	
	@Deprecated
	private TextView vPhoneView;

	/**
	 * Position sent with the call. Both stay at the sentinel until an address is found or a
	 * position is chosen by hand, and showPositionAddress is what updates them.
	 */
	private double mPosLat = NOLOCATION_LATITUDE;
	private double mPosLon = NOLOCATION_LONGITUDE;

	
	@Deprecated
	private long mCallCauseId;
	@Deprecated
	private String mCallCauseString;
	@Deprecated
	private AssistanceModelHandler mHandler = new AssistanceModelHandler();
	
	private EditText vCarColor;
	private TextView vCarMake;
	private EditText vCarType;
	private EditText vCarPlateNumber;
	private EditText vUserFirstName;
	private EditText vUserLastName;
	private EditText vCarFirstReg;
	private EditText vCarVIN;
	private Spinner vUserSalutation;
	private CheckBox vEntitlement;
	
	/**
	 * Null until the data manager delivers the model; submit and the date picker check for null
	 * before using it.
	 */
	private AssistanceCallModel mAssistanceCall;
	
	private static final long MAX_LOCATION_WAIT = 1000 * 60; // 1 minute
	/**
	 * Any reading whose fix time is more than this far before now is rejected by isBetterLocation,
	 * whatever the current best is.
	 */
	private static final long LOCATION_VERY_OLD_MARGIN = 1000 * 60 * 5; // 5 minutes

	/**
	 * Latitude and longitude of 200 lie outside the valid ranges (at most 90 and 180), so this
	 * pair marks "no position yet" and is compared by value in handleChangePositionBtnClicked.
	 */
	private static final double NOLOCATION_LATITUDE = 200;
	private static final double NOLOCATION_LONGITUDE = 200;
	
	/**
	 * Best reading seen so far, used only for ranking new readings; once it is non-null the
	 * timeout dialog is no longer shown.
	 */
	private Location mBestCurrentLocation = null;
	private LocationManager mLocationManager;
	private LocationLogicState mLocationLogicState = LocationLogicState.SEARCHING;
	/**
	 * Until locOnCreate stores the real start time, MAX_VALUE makes the elapsed time in
	 * handleLocationChanged negative, so no timeout can fire.
	 */
	private long mLocationSearchStartedAt = Long.MAX_VALUE;
	/**
	 * Keeps the "locations disabled" warning to once per activity instance, even though locOnStart
	 * runs on every resume while searching.
	 */
	private boolean mNoLocationProvidersDialogShown = false;
	
	private MapSnippetImageView vMapSnippet;
	private View vPositionTitle;
	private View vPositionLookingLocation;
	private View vPositionLookingAddress;
	private TextView vAddressStreet;
	private TextView vAddressCity;
	private TextView vAddressZip;
	private TextView vAddressCountry;
	
	/**
	 * Set by the four address click handlers just before showDialog, and read in
	 * prepareAddressEditDialog.
	 */
	private EditAddressPosition mEditAddressPosition;
	/**
	 * Set when the user confirms the no-entitlement dialog, so the next submit passes the
	 * entitlement check even with the box unchecked.
	 */
	private boolean mEntitlementAccepted = false;
	
	/**
	 * The order matters: findViews and locOnCreate bind the views, and OLDonCreate binds
	 * vPhoneView, before the call model is requested, because fillForm writes into all of them
	 * when the model arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.assistance__formactivity);
		findViews();
		
		mDataMan = AssistanceDataManager.instance(this);
		locOnCreate(savedInstanceState);
		OLDonCreate(savedInstanceState);
	}
	
	/**
	 * Shows dialogs queued while stopped, then registers the location listeners again if the
	 * search is still running.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		mCanShowDialogs = true;
		showPendingDialogs();
		locOnStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Updates are removed on every pause. onResume registers them again through locOnStart only
		// while the state is still SEARCHING.
		locOnPause();
	}
	
	/**
	 * From here on dialogs go to mPendingDialogs. Between onPause and onStop they are still shown
	 * directly.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		mCanShowDialogs  = false;
	}
	
	/**
	 * Maps the int request code back to the RequestCode ordinal; a code outside the enum, negative
	 * included, throws and is only logged, and the result is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCodeIndex, int resultCode, Intent data) {
		
		try {
			RequestCode requestCode = RequestCode.values()[requestCodeIndex];
			switch (requestCode) {
			case MANUAL_POSITION_CHANGE:
				resultForManualPositionChange(resultCode, data);
				break;
			}
		} catch (IndexOutOfBoundsException e) {
			Log.e(this, "unknow activity result");
		}
	}
	
	/**
	 * Builds each managed dialog once per id; later showDialog calls reuse it, which is why the
	 * address dialog is refilled in onPrepareDialog. Unknown ids leave the result null.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogIndex) {
		
		Dialog dialog = null;
		
		try {
			ManagedDialogId id = ManagedDialogId.values()[dialogIndex];
			
			switch (id) {
			case LOCATIONSEARCH_TIMEDOUT:
				dialog = createLocationSearchTimeoutDialog();
				break;
			case ADDRESSSEARCH_NOTFOUND:
				dialog = createAddressSearchNotFoundDialog();
				break;
			case ADDRESS_EDIT:
				dialog = createAddressEditDialog();
				break;
			case DATE_PICKER:
				dialog = createDatePickerDialog();
				break;
			case NO_ENTITLEMENT_DIALOG:
				dialog = createNoEntitlementDialog();
				break;
			default:
				dialog = null;
				break;
			}
		} catch (IndexOutOfBoundsException e) { // dialog ID unknown
			// that's ok, default implementation will take care of that
		}
		
		return dialog;
	}
	
	/**
	 * Runs before every showing of a managed dialog; only the address dialog needs refreshing,
	 * because its fields copy the current address views.
	 */
	@Override
	protected void onPrepareDialog(int dialogIndex, Dialog dialog) {
		
		try {
			ManagedDialogId id = ManagedDialogId.values()[dialogIndex];
			
			switch (id) {
			case ADDRESS_EDIT:
				prepareAddressEditDialog(dialog);
				break;
			default:
				break;
			}
		} catch (IndexOutOfBoundsException e) {
			Log.e(this, e);
		}
	}
	
	/**
	 * Restores the saved phone number, reads the call cause from the extras and starts the request
	 * for a new call model. getIntent().getExtras() must be non-null, otherwise this throws.
	 */
	@Deprecated
	protected void OLDonCreate(Bundle savedInstanceState) {
		
		vPhoneView = (TextView) findViewById(R.id.assistance__userdataview_memberdata_telephone);
		
		// the phone number may be restored from the settings
		SharedPreferences prefs = getSharedPreferences(getString(R.string.assistance__sett_key), MODE_PRIVATE);
		String phone = prefs.getString(getString(R.string.assistance__sett_phonenumber), null);
			
		if (phone != null) {
			vPhoneView.setText(phone);
		}
		
		Intent i = getIntent();
		// A missing id extra reads as 0 here.
		mCallCauseId = i.getExtras().getLong(ExtrasKey.CALL_CAUSE_ID.key);
		mCallCauseString = i.getExtras().getString(ExtrasKey.CALL_CAUSE_STRING.key);
		TextView callcauseTxt = (TextView) findViewById(R.id.assistance__detailsview_callcause);
		callcauseTxt.setText(mCallCauseString);

		// The model comes back through mHandler as a data delivery, handled in handleDataDelivery.
		mDataMan.requestNewAssistanceCall(mHandler);
	}
	
	/**
	 * Routes the data manager's messages by msg.what, and for refreshes by msg.arg1, to the
	 * handlers below; data errors and unknown messages are only logged.
	 */
	@Deprecated
	private class AssistanceModelHandler extends ModelHandler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT__REFRESHED: // info
				switch (msg.arg1) {
				case REFRESHED__SEND_ASSISTANCE_CALL: // call uuid assigned
					handleAssistanceCallSent(msg);
					break;
				}
				break;
			
			case WHAT__DATA_DELIVERY: // data delivery
				Log.v(this, "some data delivery");
				handleDataDelivery(msg);
				break;
				
			case WHAT__DATA_ERROR: // data error
				Log.v(this, "data error!" + msg);
				break;
				
			case WHAT__REFRESH_ERROR: // refresh error
				Log.v(this, "some refresh error: " + msg);
				handleRefreshError(msg);
				break;
				
			default:
				Log.v(this, "received message and don't know what to do: " + msg);
			}
		}
	}
	
	/**
	 * Reached when the sent call has been acknowledged. It closes the progress dialog shown by
	 * submit, keeps the call model, and replaces this form with the status screen.
	 */
	@Deprecated
	private void handleAssistanceCallSent(Message msg) {
		
		if (mProgssDialog != null) {
			mProgssDialog.cancel();
		}
		
		Log.v(this, "Callstatus: " + mAssistanceCall.getCallStatus());
		Log.v(this, "call eta: " + mAssistanceCall.getEta());
		Log.v(this, "call timestamp: " + new Date(mAssistanceCall.getTimestamp()));
		Log.v(this, "call cancelable: " + mAssistanceCall.isCancelable());
		
		// all right, we sent the assistancecall, let's preserve it until it is complete
		mAssistanceCall.save(null);
		
		// switch to the next activity 
		Intent i = new Intent(this, AssistanceStatusActivity.class);
		startActivity(i);
		// Finishing here keeps the back key from returning to a form whose call has already been
		// sent.
		finish();
	}

	/**
	 * Only errors for the send request (arg2) are handled; the code in arg1 picks the dialog.
	 * Other refresh errors are ignored, and the progress dialog stays open for them.
	 */
	@Deprecated
	private void handleRefreshError(Message msg) {
		/* An error with the protocol occoured, display alert */
		if (msg.arg2 == ModelHandler.REFRESHED__SEND_ASSISTANCE_CALL) {
			
			if (mProgssDialog != null) {
				mProgssDialog.cancel();
			}
			
			switch (msg.arg1) {
			case ModelHandler.ERROR__INVALID_USER_CREDENTIALS: // membership number unknown
				showInvalidCKNRDialog();
				break;
			default:
				// The error text starts empty and gets the server's message appended after a fixed
				// prefix only for a maintenance error whose obj is a String.
				String errorMessage = "";
				// maintenance: the server sends a message
				if (msg.arg1 == ModelHandler.ERROR__MAINTENANCE && msg.obj instanceof String) {
					errorMessage = "\nDer Server meldet: " + msg.obj;
				}
				showDefaultErrorDialog(errorMessage);
				break;
			}
		}
	}

	/**
	 * Keeps the delivered call model and fills the form from it; a delivery with another arg1, or
	 * whose obj is not a call model, is only logged.
	 */
	@Deprecated
	private void handleDataDelivery(Message msg) {
		switch (msg.arg1) {
		case ModelHandler.DATA_DELIVERY_ASSISTANCE_CALL: // assistance call model
			if (msg.obj instanceof AssistanceCallModel) {
				mAssistanceCall = (AssistanceCallModel) msg.obj;
				Log.v(this, "received AssistanceCallModel");
				// The URI values are merged into the model before fillForm, so they override the
				// model's values and show up in the form.
				fetchDataFromIntent();
				fillForm();
			}
			break;
		default:
			Log.v(this, "Received DataDelivery and don't know what to do: " + msg);
		}
	}

	/**
	 * Copies the query parameters of the start intent's data URI into the call model. Without a
	 * data URI nothing happens, and each parameter overwrites its model field only when present.
	 */
	private void fetchDataFromIntent() {
		Intent startIntent = getIntent();
		String query = startIntent.getDataString();
		if (query != null) {
			Log.v(this, "intent data string: " + query);
			Uri dataUri = startIntent.getData();
			Log.v(this, "URI: " + dataUri.toString());
			
			String data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_licenceplate));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setCarNumberplate(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_chassisnumber));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setCarVIN(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_firstregistration));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				try {
					// The registration date is expected as epoch milliseconds; a value that does
					// not parse becomes 0, which fillForm treats as "no date".
					mAssistanceCall.setCarLicenceDate(Long.parseLong(data));
				} catch (NumberFormatException e) {
					Log.w(this, "wrong date format from url query: " + data);
					mAssistanceCall.setCarLicenceDate(0L);
				}
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_brand));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setCarMake(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_model));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setCarType(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_salutation));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setSalutation(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_firstname));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setFirstName(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_lastname));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setLastName(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_tel));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setPhone(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_assistancenumber));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				mAssistanceCall.setAssistanceNumber(data);
			}
			
			data = dataUri.getQueryParameter(getString(R.string.assistance__dataparam_returnurl));
			Log.v(this, "uri data: " + data);
			if (data != null) {
				// A malformed return URL is logged and stored as null, so a present but invalid
				// parameter clears the model's value.
				URL reboundUrl = null;
				try {
					reboundUrl = new URL(data);
				} catch (MalformedURLException e) {
					Log.w(this, "wrong url format from url query: " + data);
				}
				mAssistanceCall.setReboundWebAddress(reboundUrl);
			}
		}
	}
	
	/**
	 * Formats a date as day, month and year with two-digit day and month, so 3 March 2009 becomes
	 * "03. 03. 2009".
	 */
	public static String getStringFromRegDate(GregorianCalendar date) {
		return DateFormat.format("dd. MM. yyyy", date).toString();
	}
	
	/**
	 * Writes the call model into the form views; vPhoneView is set in OLDonCreate, which must have
	 * run first.
	 */
	private void fillForm() {
		vPhoneView.setText(mAssistanceCall.getPhone());
		vUserFirstName.setText(mAssistanceCall.getFirstName());
		vUserLastName.setText(mAssistanceCall.getLastName());
		vCarColor.setText(mAssistanceCall.getCarColor());
		// 0 stands for "no registration date", and the field then keeps its current text.
		if (mAssistanceCall.getCarLicenceDate() != 0) {
			GregorianCalendar regDate = new GregorianCalendar();
			regDate.setTimeInMillis(mAssistanceCall.getCarLicenceDate());
			vCarFirstReg.setText(getStringFromRegDate(regDate));
		}
		vCarVIN.setText(mAssistanceCall.getCarVIN());
		vCarPlateNumber.setText(mAssistanceCall.getCarNumberplate());
		vCarMake.setText(mAssistanceCall.getCarMake());
		vCarType.setText(mAssistanceCall.getCarType());
		
		// The salutation is matched exactly against the resource array and the spinner is set to
		// that index; a null or unknown value leaves the spinner unchanged.
		String[] salEntryValues = getResources().getStringArray(R.array.assistance__detailsview_salutations);
		String sal = mAssistanceCall.getSalutation();
		if (sal != null) {
			for (int i = 0; i < salEntryValues.length; i++) {
				if (sal.equals(salEntryValues[i])) {
					vUserSalutation.setSelection(i);
					break;
				}
			}
		}
		vEntitlement.setChecked(mAssistanceCall.getEntitlement());
	}
	
	/**
	 * Binds the person and vehicle views; the position views are bound in locOnCreate and the
	 * phone view in OLDonCreate.
	 */
	private void findViews() {
		
		((TalvenexGeneralBrandingView)findViewById(R.id.assistance__formactivity_branding_area)).showTalvenexBranding(false);
		
		vCarColor = (EditText) findViewById(R.id.assistance__uservehicle_colour);
		vCarMake = (TextView) findViewById(R.id.assistance__uservehicle_make);
		vCarType = (EditText) findViewById(R.id.assistance__uservehicle_type);
		
		vCarPlateNumber = (EditText) findViewById(R.id.assistance__uservehicle_platenumber);
		vCarVIN = (EditText) findViewById(R.id.assistance__uservehicle_chassisnumber);
		vCarFirstReg = (EditText) findViewById(R.id.assistance__uservehicle_registrationdate);
		// The registration date is picked through a dialog and not typed in.
		vCarFirstReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegistrationDateClicked(v);
			}
		});
		
		vEntitlement = (CheckBox) findViewById(R.id.assistance__userdataview_entitlement);
		
		vUserSalutation = (Spinner) findViewById(R.id.assistance__userdataview_memberdata_salutation);
		vUserFirstName = (EditText) findViewById(R.id.assistance__userdataview_memberdata_firstname);
		vUserLastName = (EditText) findViewById(R.id.assistance__userdataview_memberdata_surename);
	}
	
	/**
	 * Copies every form field into the call model, validates it and sends it. Without entitlement
	 * the user must first confirm the paid-service dialog, whose OK button calls this method again
	 * with mEntitlementAccepted set.
	 */
	public void onSubmitBtnClicked(View v) {
		
		// nothing can be sent before the call model has arrived
		if (mAssistanceCall == null)
			return;
		// Passes when the box is checked or the warning was already confirmed in this activity.
		if (!vEntitlement.isChecked() && (!mEntitlementAccepted)) {
			showDialog(ManagedDialogId.NO_ENTITLEMENT_DIALOG.ordinal());
		} else {
			// The long cause id is cast to int.
			mAssistanceCall.setCauseId((int) mCallCauseId);
			
			String causeTitle = ((TextView) findViewById(R.id.assistance__detailsview_callcause)).getText().toString();
			mAssistanceCall.setCauseTitle(causeTitle);
			
			String causeCom = ((EditText) findViewById(R.id.assistance__detailsview_additional_txt)).getText().toString();
			mAssistanceCall.setCauseComment(causeCom);
			
			String phone = vPhoneView.getText().toString();
			mAssistanceCall.setPhone(phone);
			
			mAssistanceCall.setLatitude(mPosLat);
			mAssistanceCall.setLongitude(mPosLon);
			
			String posCom = ((EditText) findViewById(R.id.assistance__positionview_additional_txt)).getText().toString();
			mAssistanceCall.setPosComment(posCom);
			
			mAssistanceCall.setPosStreet(vAddressStreet.getText().toString());
			mAssistanceCall.setPosPLZ(vAddressZip.getText().toString());
			mAssistanceCall.setPosCity(vAddressCity.getText().toString());
			mAssistanceCall.setPosCountry(vAddressCountry.getText().toString());
			
			mAssistanceCall.setCarColor(vCarColor.getText().toString());
			mAssistanceCall.setCarMake(vCarMake.getText().toString());
			mAssistanceCall.setCarType(vCarType.getText().toString());
			mAssistanceCall.setCarNumberplate(vCarPlateNumber.getText().toString());
			// The registration date is not read back from its text field; the date picker writes
			// it into the model directly.
			mAssistanceCall.setEntitlement(vEntitlement.isChecked());
			
			// Assumes the spinner lists the same array in the same order, so the selected position
			// indexes straight into it.
			String[] salEntryValues = getResources().getStringArray(R.array.assistance__detailsview_salutations);
			int index = vUserSalutation.getSelectedItemPosition();
			mAssistanceCall.setSalutation(salEntryValues[index]);
			mAssistanceCall.setFirstName(vUserFirstName.getText().toString());
			mAssistanceCall.setLastName(vUserLastName.getText().toString());
			mAssistanceCall.setCarVIN(vCarVIN.getText().toString());
			mAssistanceCall.useSMS(false);
			
			// the call is always sent over the internet, never by SMS
			
			List<RequiredFields> invalidFields = mAssistanceCall.checkValidity();
			// An empty list means every required field is valid; otherwise the missing fields are
			// listed in a dialog and nothing is sent.
			if (invalidFields.size() == 0) {
				// Indeterminate and not cancelable, so the user waits until
				// handleAssistanceCallSent or the send-error branch of handleRefreshError closes
				// it.
				mProgssDialog = ProgressDialog.show(
						this, 
						getString(R.string.assistance__formactivity_waitforsubmit_title),
						getString(R.string.assistance__formactivity_waitforsubmit_msg),
						true, /* indeterminate */
						false /* not cancelable */);
				
				Log.v(this, "sending assistancecall");
				// The reply arrives through mHandler as a send refresh or a refresh error.
				mAssistanceCall.sendToTalvenex(mHandler);
			} else {
				Log.v(this, "did not send, invalid fields:");
				Log.v(this, invalidFields.toString());
				showInvalidFieldsDialog(invalidFields);
			}
		}
	}
	
	/**
	 * createDatePickerDialog reads the model, so the dialog is only opened once the model has
	 * arrived.
	 */
	public void onRegistrationDateClicked(View v) {
		// the date picker starts from the call model's date
		if (mAssistanceCall != null)
			showDialog(ManagedDialogId.DATE_PICKER.ordinal());
	}
	
	/**
	 * Shown when the server rejects the user credentials of the send request.
	 */
	@Deprecated
	private void showInvalidCKNRDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.assistance__formactivity_invalidckrndialog_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.assistance__formactivity_invalidcknrdialog_msg));
		builder.setNeutralButton(
				getString(R.string.assistance__formactivity_invalidcknrdialog_ok), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		// Showing can throw; the exception is reported silently through the error reporter and the
		// dialog is skipped.
		try {
			builder.show();
		} catch (Exception e2) {
			ErrorReporter.getInstance().handleSilentException(e2);
		}
	}
	
	/**
	 * Submit-failure dialog; errorMessage is appended to the fixed text and may be empty. The
	 * positive button starts a phone call to the assistance number.
	 */
	@Deprecated
	private void showDefaultErrorDialog(String errorMessage) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.assistance__formactivity_submitfaileddialog_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.assistance__formactivity_submitfaileddialog_msg) + errorMessage);
		builder.setNegativeButton(
				getString(R.string.assistance__formactivity_submitfaileddialog_cancel), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getString(R.string.assistance__formactivity_submitfaileddialog_call), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call120();
			}
		});
		
		try {
			builder.show();
		} catch (Exception e2) {
			ErrorReporter.getInstance().handleSilentException(e2);
		}
	}
	
	/**
	 * Opens the dial screen with the model's assistance number as the national number. With no
	 * assistance number, an international fallback is added only when the package name contains
	 * that substring; otherwise the dial activity starts with neither extra.
	 */
	@Deprecated
	private void call120() {
		
		Intent intent = new Intent(this, AssistanceDialActivity.class);

		String number = mAssistanceCall.getAssistanceNumber();

		// without an assistance number, seat builds fall back to an international number
		String internationalNumber = null;
		if (number == null || number.length() == 0) {
			if (getPackageName().contains("seat")) {
				internationalNumber = "+431000000000";
			}
		}
		
		// A null or empty number adds no extra, so the dial activity gets only the international
		// number, if there is one.
		if (number != null && number.length() > 0) {
			intent.putExtra(AssistanceDialActivity.INTENT_KEY_NATIONAL_NUMBER, number);
		}
		
		if (internationalNumber != null) {
			intent.putExtra(AssistanceDialActivity.INTENT_KEY_INTERNATIONAL_NUMBER, internationalNumber);
		}
		
		startActivity(intent);
	}

	/**
	 * Lists the invalid fields one per line under the fixed message. POS_LON maps to an empty
	 * string, so it adds only a bare line break.
	 */
	@Deprecated
	private void showInvalidFieldsDialog(List<RequiredFields> invalidFields) {
		
		String missingFieldsTxt = "";
		
		for (RequiredFields rF : invalidFields) {
			missingFieldsTxt += getLocaleStringForRequiredField(rF) + "\n";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.assistance__formactivity_invalidfieldsdialog_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(
				getString(R.string.assistance__formactivity_invalidfieldsdialog_msg) + 
				"\n\n" + 
				missingFieldsTxt);
		builder.setNeutralButton(
				getString(R.string.assistance__formactivity_invalidfieldsdialog_ok), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		try {
			builder.show();
		} catch (Exception e2) {
			ErrorReporter.getInstance().handleSilentException(e2);
		}
	}
	
	/**
	 * Maps a required field to its label text; fields without a case fall back to the enum
	 * constant's name.
	 */
	@Deprecated
	private String getLocaleStringForRequiredField(RequiredFields rF) {
		String result;
		switch (rF) {
		case PHONE:
			result = getString(R.string.assistance__userdataview_memberdata_telephone_txt);
			break;
		case POS_LAT:
			result = "Position";
			break;
		case POS_LON:
			// already covered by POS_LAT
			result = "";
			break;
		case FIRST_NAME:
			result = getString(R.string.assistance__userdataview_memberdata_firstname_txt);
			break;
		case LAST_NAME:
			result = getString(R.string.assistance__userdataview_memberdata_surename_txt);
			break;
		case CAR_LICENCE_DATE:
			result = getString(R.string.assistance__uservehicle_registrationdate_txt);
			break;
		case CAR_MAKE:
			result = getString(R.string.assistance__uservehicle_title_txt) + ": " + getString(R.string.assistance__selectvehicle_make_txt);
			break;
		case CAR_TYPE:
			result = getString(R.string.assistance__uservehicle_title_txt) + ": " + getString(R.string.assistance__selectvehicle_type_txt);
			break;
		case CAR_NUMBERPLATE:
			result = getString(R.string.assistance__uservehicle_title_txt) + ": " + getString(R.string.assistance__selectvehicle_platenr_txt);
			break;
		default:
			result = rF.name();
			break;
		}
		return result;
	}

	/**
	 * Binds the position views, seeds the best reading from the last known GPS or else network
	 * fix, and schedules the timeout check. The seeded fix is only used for ranking: no address
	 * lookup starts for it, and mPosLat/mPosLon stay at the sentinel.
	 */
	private void locOnCreate(Bundle savedInstanceState) {
		
        vMapSnippet = (MapSnippetImageView)findViewById(R.id.assistance__formactivity_mapsnippet);
		
		// map some interesting views onto field variables
		vPositionTitle = findViewById(R.id.assistance__positionview_title);
		vPositionLookingLocation = findViewById(R.id.assistance__positionview_lookingforposition);
		vPositionLookingAddress = findViewById(R.id.assistance__positionview_lookingforaddress);
		vAddressStreet = (TextView)findViewById(R.id.assistance__positionview_street);
		vAddressZip = (TextView)findViewById(R.id.assistance__positionview_zip);
		vAddressCity = (TextView)findViewById(R.id.assistance__positionview_city);
		vAddressCountry = (TextView)findViewById(R.id.assistance__positionview_country);
		
		// get the location manager
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // try to get to the last known location
        Location candidate = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The network fix is used only when the GPS provider has none, even if it is more recent.
        if (candidate == null) {
        	candidate = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        
        // A cached fix older than five minutes is rejected here, leaving the best reading null.
        if (isBetterLocation(candidate, mBestCurrentLocation)) {
        	mBestCurrentLocation = candidate;
        }
        
        // The check runs after MAX_LOCATION_WAIT + 1 ms, so the strict "greater than" test in
        // handleLocationChanged already holds when it runs: 60001 elapsed ms > 60000.
        mLocationSearchStartedAt = new Date().getTime();
        // Without any fix no callback checks the wait, so it is checked once more when it is over.
        mHandler.postDelayed(new Runnable() {
        	public void run() {
        		handleLocationChanged(null);
        	}
        }, MAX_LOCATION_WAIT + 1);
	}
	
	/**
	 * Registers both providers and shows the "looking for position" header, on every resume while
	 * the search is running.
	 */
	private void locOnStart() {
		
		// Listeners are registered only in SEARCHING, so after a timeout or a manual choice a
		// resume does not restart the search.
		if (mLocationLogicState == LocationLogicState.SEARCHING) {
			
			Log.v(this, "registering location listeners");
			
	        // Minimum time and distance of 0 ask for every update the providers produce.
	        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
	        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
	        
			// warn the user if the location providers are all disabled
            if ( ! mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            	 ! mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            	// The flag is set even when showing the warning failed, so it is never retried.
            	if (! mNoLocationProvidersDialogShown) {
            		try {
            			ErrorDialog.newDialog(this, "Standorte sind deaktiviert. Bitte aktivieren Sie Standorte in den Einstellungen.").show();
            		} catch(Exception e) {
            			// this is an informal dialog, only report the exception
            			ErrorReporter.getInstance().handleSilentException(e);
            		}
            	}
            	mNoLocationProvidersDialogShown = true;
            }
            
			showSearchProgress(ProgressState.SEARCHPOSITION);
		}
	}

	/**
	 * Runs on every pause regardless of state; the header goes back to the title.
	 */
	private void locOnPause() {
		mLocationManager.removeUpdates(mLocationListener);
		showSearchProgress(ProgressState.DEFAULT);
	}
	
	/**
	 * Takes the position chosen in SelectPositionActivity. Cancelled results are ignored and leave
	 * the search running; an OK result ends the automatic search for good by switching to MANUAL.
	 */
	private void resultForManualPositionChange(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			
			// unregister the autolocation listener
			mLocationManager.removeUpdates(mLocationListener);
			mLocationLogicState = LocationLogicState.MANUAL;
			showSearchProgress(ProgressState.DEFAULT);
		
			// A missing coordinate extra falls back to the no-location sentinel.
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, data.getStringExtra("resultpositionstreet"));
			address.setLocality(data.getStringExtra("resultpositioncity"));
			address.setPostalCode(data.getStringExtra("resultpositionzip"));
			address.setCountryName(data.getStringExtra("resultpositioncountry"));
			address.setLatitude(data.getDoubleExtra("resultpositionlat", NOLOCATION_LATITUDE));
			address.setLongitude(data.getDoubleExtra("resultpositionlon", NOLOCATION_LONGITUDE));
			// showPositionAddress must run first, because it sets mPosLat/mPosLon, which the map
			// snippet is centered on.
			showPositionAddress(address);
			showCurrentMapSnippet();
		}
	}
	
	/**
	 * Receives readings from both providers and hands them to handleLocationChanged.
	 */
	private LocationListener mLocationListener = new EmptyLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			handleLocationChanged(location);
		}
	};
	
	/**
	 * Applies a geocoding result: the address and its coordinates become the submitted position,
	 * and the map snippet is reloaded. While the automatic search is running, the header is left
	 * as it was.
	 */
	private void handleAddressFound(Message msg) {
		
		if (mLocationLogicState != LocationLogicState.SEARCHING)
			showSearchProgress(ProgressState.DEFAULT);
		
		// Data deliveries whose obj is not an Address are logged and change nothing.
		if ( msg.obj instanceof Address ) {
			Address address = (Address)msg.obj;
			Log.d(this, "new address from search: " + address);
			
			mPosLat = address.getLatitude();
			mPosLon = address.getLongitude();
			showPositionAddress(address);
			showCurrentMapSnippet();
		} else {
			Log.e(this, "Message did not contain object of type Address: " + msg.obj);
		}
	}
	
	/**
	 * While the automatic search runs, the header goes back to "looking for position", since more
	 * readings may come.
	 */
	private void handleAddressNotFound() {
		if (mLocationLogicState != LocationLogicState.SEARCHING)
			showSearchProgress(ProgressState.DEFAULT);
		else
			showSearchProgress(ProgressState.SEARCHPOSITION);
		
		// a failed lookup during the automatic search is not reported with a dialog
		if (mLocationLogicState != LocationLogicState.SEARCHING)
			showDialogSafely(ManagedDialogId.ADDRESSSEARCH_NOTFOUND);
		
	}
	
	/**
	 * Receives address lookups. Deliveries count as found and data errors as not found; the
	 * automatic lookups reach it through mAutoAddressHandler.
	 */
	private ModelHandler mRequestAddressHandler = new ModelHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			Log.v(this, "handleMessage for RequestAddress: " + msg);
			
			if ( msg.what == WHAT__DATA_DELIVERY ) { // address found
				handleAddressFound(msg);
			} else if ( msg.what == WHAT__DATA_ERROR ) { // address not found
				handleAddressNotFound();
			} else {
				Log.e(this, "message with unknown what: " + msg);
			}
		}
	};
	
	/** An automatic lookup that answers after a position was chosen by hand is dropped. */
	private ModelHandler mAutoAddressHandler = new ModelHandler() {
		
		// In STOPPED a late answer is still applied; only MANUAL drops it.
		@Override
		public void handleMessage(Message msg) {
			if (mLocationLogicState != LocationLogicState.MANUAL)
				mRequestAddressHandler.handleMessage(msg);
		}
	};
	
	/**
	 * Takes a reading, or null from the scheduled timeout check. In SEARCHING, a reading that
	 * beats the best one starts a reverse lookup; then the search ends once MAX_LOCATION_WAIT has
	 * passed since locOnCreate. A reading that comes in any other state only removes the listeners
	 * again.
	 */
	private void handleLocationChanged(Location location) {

		Log.v(this, "received location: " + location);
		
		if ( mLocationLogicState != LocationLogicState.SEARCHING ) {
			// if we are not in search state, we definitely remove updates!
			// this is for the GPS provider to be turned off immediately!
			mLocationManager.removeUpdates(mLocationListener);
		} else {
			// check if we have a better location than we had
			if (isBetterLocation(location, mBestCurrentLocation)) {
				Log.d(this, "old location: " + mBestCurrentLocation);
				Log.d(this, "new best location: " + location);
				mBestCurrentLocation = location;
				// GeoPoint takes microdegrees, truncated toward zero: a latitude of 48.2083
				// becomes 48208300.
				GeoPoint point = new GeoPoint(
						(int)(mBestCurrentLocation.getLatitude()*1E6), 
						(int)(mBestCurrentLocation.getLongitude()*1E6));
				// Every accepted reading starts a new reverse lookup. The answer comes back
				// through mAutoAddressHandler and may arrive after a later reading has replaced
				// mBestCurrentLocation.
				mDataMan.requestAddressByGeoPoint(point, mAutoAddressHandler);
				showSearchProgress(ProgressState.SEARCHADDRESS);
			}
			
			// check if we have search too long already
			if (new Date().getTime() - mLocationSearchStartedAt > MAX_LOCATION_WAIT) {
				// Stops for good. The timeout dialog appears only when no reading was accepted at
				// all, the seeded cached fix included.
				mLocationLogicState = LocationLogicState.STOPPED;
				mLocationManager.removeUpdates(mLocationListener);
				showSearchProgress(ProgressState.DEFAULT);
				
				if (mBestCurrentLocation == null) {
					showDialogSafely(ManagedDialogId.LOCATIONSEARCH_TIMEDOUT);
				}
			}
		}
	}
	
	/**
	 * Shows the dialog now if the activity is between onResume and onStop, otherwise queues it for
	 * showPendingDialogs.
	 */
	private void showDialogSafely(ManagedDialogId dialogId) {
		if (mCanShowDialogs) {
			showDialog(dialogId.ordinal());
		} else {
			mPendingDialogs.add(dialogId);
		}
	}
	
	/**
	 * Shows every queued dialog on resume and empties the queue, so each is shown once.
	 */
	private void showPendingDialogs() {
		for (ManagedDialogId id : mPendingDialogs) {
			showDialog(id.ordinal());
		}
		mPendingDialogs.clear();
	}
	
	/**
	 * Each of these four handlers records the tapped field, so the shared address dialog opens
	 * with that field focused.
	 */
	public void handlePositionEditStreetClicked(View v) {
		Log.v(this, "handlePositionEditStreetClicked");
		mEditAddressPosition = EditAddressPosition.STREET;
		showDialog(ManagedDialogId.ADDRESS_EDIT.ordinal());
	}

	public void handlePositionEditZipClicked(View v) {
		Log.v(this, "handlePositionEditZipClicked");
		mEditAddressPosition = EditAddressPosition.PLZ;
		showDialog(ManagedDialogId.ADDRESS_EDIT.ordinal());
	}
	
	public void handlePositionEditCityClicked(View v) {
		Log.v(this, "handlePositionEditCityClicked");
		mEditAddressPosition = EditAddressPosition.CITY;
		showDialog(ManagedDialogId.ADDRESS_EDIT.ordinal());
	}
	
	public void handlePositionEditCountryClicked(View v) {
		Log.v(this, "handlePositionEditCountryClicked");
		mEditAddressPosition = EditAddressPosition.COUNTRY;
		showDialog(ManagedDialogId.ADDRESS_EDIT.ordinal());
	}
	
	/**
	 * Opens the map picker, passing the current position only when one is known; the answer comes
	 * back through onActivityResult as MANUAL_POSITION_CHANGE.
	 */
	public void handleChangePositionBtnClicked(View v) {
		Intent i = new Intent(this, SelectPositionActivity.class);
		
		i.putExtra("branding_type", TrafficBrandingView.BrandingType.TALVENEX.name());
		// Compares against the sentinel by value, so only positions set from an address or the
		// picker are passed on.
		if (mPosLat != NOLOCATION_LATITUDE)
			i.putExtra("resultpositionlat", mPosLat);
		if (mPosLon != NOLOCATION_LONGITUDE)
			i.putExtra("resultpositionlon", mPosLon);
		startActivityForResult(i, RequestCode.MANUAL_POSITION_CHANGE.ordinal());
	}
	
	/**
	 * Shown after the wait ran out without any reading; the positive button opens the map picker.
	 */
	private Dialog createLocationSearchTimeoutDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.assistance__formactivity_location_timeout_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.assistance__formactivity_location_timeout_message));
		builder.setPositiveButton("Wählen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Passing null works because handleChangePositionBtnClicked does not use the view.
				handleChangePositionBtnClicked(null);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder.create();
	}
	
	/**
	 * Shown when a lookup fails after the automatic search has ended.
	 */
	private Dialog createAddressSearchNotFoundDialog() {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.assistance__addressnotfounddialog_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.assistance__addressnotfounddialog_msg));
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		return builder.create();
	}
	
	/**
	 * Lets the user type an address; OK geocodes the combined text and ends the automatic search.
	 * The inputs are filled in prepareAddressEditDialog each time the dialog is shown.
	 */
	private Dialog createAddressEditDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.assistance__changepositiondialog, null);
		
		final EditText streetPosDialogView = (EditText)layout.findViewById(R.id.assistance__changepositiondialog_street);
		final EditText plzPosDialogView = (EditText)layout.findViewById(R.id.assistance__changepositiondialog_zip);
		final EditText cityPosDialogView = (EditText)layout.findViewById(R.id.assistance__changepositiondialog_city);
		final EditText countryPosDialogView = (EditText)layout.findViewById(R.id.assistance__changepositiondialog_country);
		
		builder.setView(layout);
		builder.setTitle(getString(R.string.assistance__changepositiondialog_title));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// unregister the autolocation listener
				mLocationManager.removeUpdates(mLocationListener);
				mLocationLogicState = LocationLogicState.MANUAL;
				
				// Joins the four fields with commas in street, zip, city, country order; empty
				// fields still leave their separators.
				String addr = streetPosDialogView.getText() + ", " + plzPosDialogView.getText() +
							", " + cityPosDialogView.getText() + ", " + countryPosDialogView.getText();
				mDataMan.requestAddressByString(addr, mRequestAddressHandler);
				showSearchProgress(ProgressState.SEARCHADDRESS);
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder.create();
	}
	
	/**
	 * Copies the current address views into the dialog, then focuses the input matching the tapped
	 * field.
	 */
	private void prepareAddressEditDialog(Dialog dialog) {

		EditText streetPosDialogView = (EditText)dialog.findViewById(R.id.assistance__changepositiondialog_street);
		streetPosDialogView.setText(vAddressStreet.getText());
		EditText zipPosDialogView = (EditText)dialog.findViewById(R.id.assistance__changepositiondialog_zip);
		zipPosDialogView.setText(vAddressZip.getText());
		EditText cityPosDialogView = (EditText)dialog.findViewById(R.id.assistance__changepositiondialog_city);
		cityPosDialogView.setText(vAddressCity.getText());
		EditText countryPosDialogView = (EditText)dialog.findViewById(R.id.assistance__changepositiondialog_country);
		countryPosDialogView.setText(vAddressCountry.getText());
		
		switch (mEditAddressPosition) {
		case CITY:
			cityPosDialogView.requestFocus();
			break;
		case COUNTRY:
			countryPosDialogView.requestFocus();
			break;
		case PLZ:
			zipPosDialogView.requestFocus();
			break;
		case STREET:
			streetPosDialogView.requestFocus();
			break;
		default:
			// intentionally left empty
			break;
		}
	}
	
	/**
	 * Opens at the model's registration date, or at today when it has none; because managed
	 * dialogs are created once, the start date is read only when the dialog is first built.
	 */
	private Dialog createDatePickerDialog() {
		
		GregorianCalendar regDate = new GregorianCalendar();
		
		if (mAssistanceCall.getCarLicenceDate() > 0) {
			regDate.setTimeInMillis(mAssistanceCall.getCarLicenceDate());
		}
		
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker's month is zero-based, as GregorianCalendar expects; the date is set
				// at local midnight and written straight into the model and the text field.
				GregorianCalendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
				mAssistanceCall.setCarLicenceDate(date.getTimeInMillis());
				vCarFirstReg.setText(getStringFromRegDate(date));
			}
		}, 
		regDate.get(Calendar.YEAR), 
		regDate.get(Calendar.MONTH), 
		regDate.get(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * Warns that the service will be charged. OK records the acceptance and submits again, which
	 * now passes the entitlement check; cancel leaves the form as it was.
	 */
	private Dialog createNoEntitlementDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Keine Deckung");
		builder.setMessage("Sie haben keine Mobilitäts-Deckung. Wir helfen Ihnen trotzdem gerne, jedoch wird der Einsatz kostenpflichtig.");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mEntitlementAccepted = true;
						dialog.dismiss();
						// Passing null works because onSubmitBtnClicked does not use the view.
						onSubmitBtnClicked(null);
					}
				});
		builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		return builder.create();
	}
	
	/**
	 * Centers the map snippet on mPosLat/mPosLon in microdegrees at the default zoom from
	 * resources, and starts loading the image.
	 */
	private void showCurrentMapSnippet() {
		
		vMapSnippet.setCenter(new GeoPoint((int)(mPosLat*1E6), (int)(mPosLon*1E6)));
		int zoomLevel = getResources().getInteger(R.integer.container__mapsnippet_zoomdefault);
		vMapSnippet.setZoomLevel(zoomLevel);
		vMapSnippet.startMapSnippetDownload();
	}
	
	/**
	 * Hides all three header views and then shows only the one selected by state, so exactly one
	 * is visible afterwards.
	 */
	private void showSearchProgress(ProgressState state) {
		vPositionTitle.setVisibility(View.GONE);
		vPositionLookingAddress.setVisibility(View.GONE);
		vPositionLookingLocation.setVisibility(View.GONE);
		
		switch (state) {
		case SEARCHPOSITION:
			vPositionLookingLocation.setVisibility(View.VISIBLE);
			break;
		case SEARCHADDRESS:
			vPositionLookingAddress.setVisibility(View.VISIBLE);
			break;
		case DEFAULT:
			vPositionTitle.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Shows the address and makes its coordinates the submitted position.
	 */
	private void showPositionAddress(Address address) {
		vAddressStreet.setText(address.getAddressLine(0));

		// The city falls back to the sub-admin area; when both are null the city view keeps its
		// earlier text.
		if (address.getLocality() != null) {
			vAddressCity.setText(address.getLocality());
		} else if (address.getSubAdminArea() != null) {
			vAddressCity.setText(address.getSubAdminArea());
		}
		
		vAddressZip.setText(address.getPostalCode());
		vAddressCountry.setText(address.getCountryName());
		
		mPosLat = address.getLatitude();
		mPosLon = address.getLongitude();
	}
	
	/** Determines whether one Location reading is better than the current Location fix
	  * @param newLocation  The new Location that you want to evaluate
	  * @param currentLocation  The current Location fix, to which you want to compare the new one
	  */
	private boolean isBetterLocation(Location newLocation, Location currentLocation) {
		
	    boolean result;
	    
	    // Checks run in order: null, older than five minutes before now, no current fix, then age
	    // difference and accuracy against the current fix.
	    if (newLocation == null) {
	    	// newLocation could be null and then it can obviously not be better
	    	result = false;
	    } else if (newLocation.getTime() < new Date().getTime() - LOCATION_VERY_OLD_MARGIN) {
	    	// we never use too old Locations either
	    	result = false;
	    } else if (currentLocation == null) {
	    	// if currentLocation is null this one is obviously better
	    	result = true;
	    } else {
		    // Check whether the new Location is significantly newer
		    long timeDelta = newLocation.getTime() - currentLocation.getTime();
		    // A fix more than two minutes newer always wins and one more than two minutes older
		    // always loses; e.g. a new fix 150 s after the current one wins even with worse
		    // accuracy.
		    long TWO_MINUTES = 120000L;
		    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		    boolean isNewer = timeDelta > 0;
	
		    // If it's been more than two minutes since the current Location, use the new Location
		    // because the user has likely moved
		    if (isSignificantlyNewer) {
		        result = true;
		    } else if (isSignificantlyOlder) {
		    	// a SIGNIFICANTLY older Location is never better
		        result = false;
		    } else {
			    // Check whether the new Location is more accurate. Since it
			    // isn't particularly new or old and accuracy is non-negative,
			    // check whether it has a notably better accuracy.
			    float accuracyDelta = newLocation.getAccuracy() - currentLocation.getAccuracy();
			    // Within two minutes, a smaller accuracy radius wins: 10 m against 300 m gives
			    // -290 < -200, which wins even for an older fix; 40 m against 50 m gives -10,
			    // which wins only if the new fix is also newer.
			    boolean isMoreAccurate = accuracyDelta < -0.5;
			    boolean isSignificantlyMoreAccurate = accuracyDelta < -200.0f;
	
			    // a Location is better if it a significantly accuracy gain, 
			    // or if we're a bit newer and still accurate enough
			    result = isSignificantlyMoreAccurate || (isNewer && isMoreAccurate);
		    }
	    }
	    return result;
	}
}
