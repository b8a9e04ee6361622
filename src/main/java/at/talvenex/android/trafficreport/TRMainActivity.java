/*
 * Lets the user write and submit a traffic report for a cause passed in the starting intent. The
 * report holds a description, an email address remembered in private preferences, an optional
 * photo and, for non-vector causes, a position. For non-vector causes the activity listens to GPS
 * and network fixes, keeps the best one through isBetterLocation, and shows a map snippet and a
 * reverse-geocoded address for it; after fifteen seconds without a fix it offers manual selection.
 * Vector causes skip the search, keep only a GPS listener running while started, and hand the
 * filled report to TRRecordVectorActivity instead of sending it. Dialogs requested while the
 * activity is stopped wait in mPendingDialogs until onStart.
 */
package at.talvenex.android.trafficreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.talvenex.android.backend.tasks.SendNewTrafficReportTask;
import at.talvenex.android.common.model.CommonDataManager;
import at.talvenex.android.container.R;
import at.talvenex.android.model.ModelHandler;
import at.talvenex.android.traffic.TrafficActivity;
import at.talvenex.android.trafficreport.model.TRCause;
import at.talvenex.android.trafficreport.model.TrafficReport;
import at.talvenex.android.util.Log;
import at.talvenex.android.view.MapSnippetImageView;
import at.talvenex.android.widget.SelectPositionActivity;
import at.talvenex.android.widget.TrafficBrandingView;

import com.google.android.maps.GeoPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.acra.ErrorReporter;

import pepper.android.content.SharedPreferences;
import pepper.android.location.EmptyLocationListener;
import pepper.android.widget.ErrorDialog;

public class TRMainActivity extends Activity {

	/**
	 * Intent extra keys. report_cause must hold a TRCause, or onCreate finishes at once.
	 * traffic_report is written only when the assembled report is passed on to the vector
	 * recording activity.
	 */
	public static final String INTENT_KEY__REPORT_CAUSE = "report_cause";
	public static final String INTENT_KEY__TRAFFIC_REPORT = "traffic_report";

	/**
	 * Five minutes in milliseconds. isBetterLocation rejects any fix whose time is earlier than
	 * now minus this margin, including cached last-known fixes used in locOnCreate.
	 */
	private static final long LOCATION_VERY_OLD_MARGIN = 300000L;
	/**
	 * 200 lies outside every valid latitude (±90) and longitude (±180), so it marks "no position
	 * yet". handleChangePositionBtnClicked compares against it, and resultForManualPositionChange
	 * uses it as the default when the result carries no coordinate.
	 */
	private static final float NOLOCATION_LATITUDE = 200;
	private static final float NOLOCATION_LONGITUDE = 200;
	/**
	 * Used twice: as the delay of the TIMES_UP timer message, and as the elapsed-time limit
	 * checked on each fix in handleLocationChanged.
	 */
	private static final long MAX_LOCATION_WAIT = 15000L; // millis to wait for
															// location

	public static final int TIMES_UP = 0;
	/**
	 * Message codes for mTimerHandler. STOP_TIMER removes a pending TIMES_UP so the delayed
	 * timeout never fires.
	 */
	public static final int STOP_TIMER = 1;

	private static final String REPORTER_IMAGE_DIRECTORY = "Verkehrsmeldungen";

	public enum EditAddressPosition {
		STREET, PLZ, CITY, COUNTRY
	}

	/**
	 * Input to showSearchProgress. SEARCHPOSITION and SEARCHADDRESS look identical on screen, with
	 * both the progress bar and the title visible. DEFAULT shows only the title.
	 */
	private enum ProgressState {
		SEARCHPOSITION, SEARCHADDRESS, DEFAULT
	}

	/**
	 * Each ordinal is the int id passed to showDialog. onCreateDialog turns it back into the enum
	 * by indexing values(); an id outside the range is logged and yields no dialog.
	 */
	private enum ManagedDialogId {
		LOCATIONSEARCH_TIMEDOUT, POSITIONING_NOT_ALLOWED, PHONE_DOESNT_SUPPORT_ACTION, GPS_NOT_ENABLED, 
		
		SUCCESSFUL_SENT, 
		SEND_ERROR, 
		NO_EMAIL_PROVIDED, NO_DESCRIPTION_PROVIDED, 
		ACCEPT_IMAGE_TERMS, ADD_IMAGE
	}

	/**
	 * Ordinals serve as startActivityForResult request codes. onActivityResult indexes values()
	 * with the returned code, so an unknown code lands in its IndexOutOfBoundsException handler
	 * and is only logged.
	 */
	private enum RequestCode {
		MANUAL_POSITION_CHANGE, PICK_IMAGE, CAPTURE_IMAGE
	}

	private MapSnippetImageView vMapSnippet;
	private TextView vPositionTitle;
	private View vPositionLookingLocation;
	private TextView vTitle;
	private EditText vDescription;
	private ImageView vImage;
	private TextView vVectorText;
	private View vPositionContainer;

	private EditText vEmail;

	private TRCause mReportCause;
	private boolean mIsVectorType;

	/**
	 * A content URI when an existing image is picked; a file URI that is set before the camera
	 * starts when a new image is captured. onSaveInstanceState keeps it under "fileuri" so it
	 * survives a recreation while another activity is in front. A non-null value makes sending go
	 * through the image terms dialog and attaches the image to the report.
	 */
	private Uri mImageUri;

	/**
	 * Dialogs requested while mCanShowDialogs is false. Because it is a set, a dialog queued twice
	 * is shown once. onStart replays the set and then clears it.
	 */
	private Set<ManagedDialogId> mPendingDialogs;

	/**
	 * Created fresh in sendReport before the send task starts; the send callback dismisses it.
	 */
	private ProgressDialog mSendingDialog;

	/**
	 * Reacts only to the send task's replies. Success is recognised by WHAT__REFRESHED with arg1,
	 * and failure by WHAT__REFRESH_ERROR with arg2, equal to REFRESHED_SENDREPORT. Other messages
	 * are ignored. The result dialog is shown at once or queued, depending on mCanShowDialogs.
	 */
	private ModelHandler mSendReportCallback = new ModelHandler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == WHAT__REFRESHED && message.arg1 == REFRESHED_SENDREPORT) {
				mSendingDialog.dismiss();
				if (mCanShowDialogs) {
					showDialog(ManagedDialogId.SUCCESSFUL_SENT.ordinal());
				} else {
					mPendingDialogs.add(ManagedDialogId.SUCCESSFUL_SENT);
				}

			} else if (message.what == WHAT__REFRESH_ERROR && message.arg2 == REFRESHED_SENDREPORT) {
				mSendingDialog.dismiss();
				if (mCanShowDialogs) {
					showDialog(ManagedDialogId.SEND_ERROR.ordinal());
				} else {
					mPendingDialogs.add(ManagedDialogId.SEND_ERROR);
				}
			}
		}
	};

	/**
	 * LAUNCHER unless the intent supplies another mode. TRAFFIC makes both back navigation and a
	 * successful send open TrafficActivity before this activity finishes.
	 */
	private TRTypeListActivity.StartMode mStartMode = TRTypeListActivity.StartMode.LAUNCHER;

	// all that is location related
	// ----------------------------

	private boolean mCanShowDialogs = false;

	// 200 marks that no position is known yet
	private double mPosLat = NOLOCATION_LATITUDE;
	/**
	 * Hold either the best automatic fix or the manually chosen point. sendReport reads them only
	 * in MANUAL state; otherwise it reads mBestCurrentLocation directly.
	 */
	private double mPosLon = NOLOCATION_LONGITUDE;

	private LocationManager mLocationManager;
	/**
	 * Stays null until isBetterLocation accepts a fix. In non-MANUAL state, a null value makes
	 * sendReport refuse non-vector reports and show the timeout dialog instead.
	 */
	private Location mBestCurrentLocation = null;
	/**
	 * SEARCHING is set in locOnCreate. STOPPED is set on timeout, when no provider is enabled, or
	 * when the timeout dialog is cancelled. MANUAL is set after a manual position result. Nothing
	 * shown here returns to SEARCHING after onCreate, so once stopped, later fixes only unregister
	 * the listener.
	 */
	private LocationLogicState mLocationLogicState = LocationLogicState.SEARCHING;
	/**
	 * internal states. used by location logic in onPause, onResume and some
	 * other methods
	 * 
	 */
	private enum LocationLogicState {
		SEARCHING, STOPPED, MANUAL
	}

	/**
	 * Starts at Long.MAX_VALUE so that a fix handled before locOnCreate records the start time
	 * gives a large negative elapsed value and can never count as a timeout. This is the case for
	 * the last-known fix used to seed the search.
	 */
	private long mLocationSearchStartedAt = Long.MAX_VALUE;
	/**
	 * Set when the no-positioning dialog is created and cleared when it is dismissed. While it is
	 * set, onCreateDialog returns null for the location timeout dialog and for a second
	 * no-positioning dialog.
	 */
	private boolean mNoLocationProvidersDialogShown = false;
	/**
	 * Registered for both GPS and network providers. Every fix from either one goes through the
	 * same filtering in handleLocationChanged.
	 */
	private LocationListener mLocationListener = new EmptyLocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			handleLocationChanged(location);
		}

	};

	/**
	 * Registered in onStart and removed in onPause, for vector causes only. It receives fixes but
	 * ignores them.
	 */
	private LocationListener mPrepareGPSVectorListener = new EmptyLocationListener() {
		// just register listener, then the gps is accurate when we finally do
		// the recording. so the user doesn't have to wait for gps locking
	};

	/**
	 * Bound to the main looper, so TIMES_UP runs on the UI thread and may update views. TIMES_UP
	 * arrives MAX_LOCATION_WAIT after locOnCreate unless locOnPause has removed it through
	 * STOP_TIMER.
	 */
	private Handler mTimerHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMES_UP:
				// checks if we stopped in the meantime
				// which we are, if position was manually changed
				if (mLocationLogicState == LocationLogicState.MANUAL) {

				} else if (mBestCurrentLocation != null) {
					// A fix already exists, so the search ends with it. Without any fix the user
					// is asked to choose a position by hand instead.
					mLocationManager.removeUpdates(mLocationListener);
					mLocationLogicState = LocationLogicState.STOPPED;
					showSearchProgress(ProgressState.DEFAULT);
				} else {
					showLocationTimeoutDialog();
				}
				break;
			case STOP_TIMER:
				// The timer is not re-armed when the activity starts again. After a pause, only
				// the elapsed-time check in handleLocationChanged can end the search.
				removeMessages(TIMES_UP);
				break;
			}
		}

	};

	/**
	 * Receives reverse-geocoding results from CommonDataManager, for both automatic fixes and
	 * manually chosen points.
	 */
	private ModelHandler mRequestAddressHandler = new ModelHandler() {

		@Override
		public void handleMessage(Message msg) {
			Log.v(this, "handleMessage for RequestAddress: " + msg);
			if (msg.what == WHAT__DATA_DELIVERY) {
				handleAddressFound(msg);
			}

			else if (msg.what == WHAT__DATA_ERROR) {
				handleAddressNotFound();
			}

			else {
				Log.e(this, "message with unknown what: " + msg);
			}
		}

	};

	// ----------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trafficreport__main_activity);

		// Created before any location or dialog code runs, because both may queue dialogs into it.
		mPendingDialogs = new HashSet<ManagedDialogId>();

		findViews();

		final Intent i = this.getIntent();

		// Without a cause nothing else can be set up, so the activity finishes and returns before
		// the views are filled.
		if (i.hasExtra(INTENT_KEY__REPORT_CAUSE)) {
			mReportCause = (TRCause) i
					.getSerializableExtra(INTENT_KEY__REPORT_CAUSE);
			Log.v(this, mReportCause.getTitle() + ", " + mReportCause.getHint()
					+ ", " + mReportCause.getWorkflow().getType());
		} else {
			Log.e(this, "missing report cause");
			finish();
			return;
		}

		if (i.hasExtra(TRTypeListActivity.INTENT_KEY__START_MODE)) {
			mStartMode = (TRTypeListActivity.StartMode) i
					.getSerializableExtra(TRTypeListActivity.INTENT_KEY__START_MODE);
		}

		// A workflow type equal to "vector" switches the whole activity into vector mode. That
		// mode decides the lifecycle branches below and how sendReport ends.
		mIsVectorType = "vector".equals(mReportCause.getWorkflow().getType());

		initViews();

		if (!mIsVectorType) {
			// Only non-vector causes search for a position here. Vector causes just obtain the
			// location manager and warn if providers are switched off.
			locOnCreate(savedInstanceState);

		} else {
			mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			checkPositioningEnabled();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Replays dialogs queued while the activity was stopped. mCanShowDialogs is still false at
		// this point and becomes true in onResume.
		showPendingDialogs();

		if (!mIsVectorType) {
			locOnStart();

		} else {
			// A minimum time and distance of 0 ask for every GPS update, which keeps the receiver
			// active until vector recording starts.
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0,
					mPrepareGPSVectorListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Dialogs may be shown directly from onResume until onStop. Outside that window they are
		// queued.
		mCanShowDialogs = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Listeners are removed on every pause and added again in onStart for both modes.
		if (!mIsVectorType) {

			locOnPause();

		} else {
			mLocationManager.removeUpdates(mPrepareGPSVectorListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		mCanShowDialogs = false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the capture target saved in onSaveInstanceState, so a camera result that
		// arrives after a recreation still finds the file.
		if (savedInstanceState.containsKey("fileuri")) {
			mImageUri = Uri.parse(savedInstanceState.getString("fileuri"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mImageUri != null) {
			outState.putString("fileuri", mImageUri.toString());
		}
	}

	private void findViews() {
		vTitle = (TextView) this
				.findViewById(R.id.trafficreport__main_activity_cause_title);

		vDescription = (EditText) this
				.findViewById(R.id.trafficreport__main_activity_description_text);
		vImage = (ImageView) this
				.findViewById(R.id.trafficreport__main_activity_imageview);

		vVectorText = (TextView) this
				.findViewById(R.id.trafficreport__main_activity_vector_text);

		vPositionContainer = this
				.findViewById(R.id.trafficreport__main_activity_select_position);

		vEmail = (EditText) this
				.findViewById(R.id.trafficreport__main_activity_email);
	}

	private void initViews() {
		// Vector mode hides the position picker and shows the workflow's position text instead.
		// The email field is prefilled with the address saved on the last send.
		vTitle.setText(mReportCause.getTitle());
		vDescription.setHint(mReportCause.getHint());

		if (mIsVectorType) {
			this.vPositionContainer.setVisibility(View.GONE);
			this.vVectorText.setVisibility(View.VISIBLE);
			this.vVectorText.setText(mReportCause.getWorkflow()
					.getPositionText());
		}

		final SharedPreferences prefs = SharedPreferences
				.getContextPreferences(this,
						this.getString(R.string.trafficreport__settings),
						Context.MODE_PRIVATE);

		final String email = prefs.getString(
				this.getString(R.string.trafficreport__email_key), null);
		if (email != null) {
			vEmail.setText(email);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The request code indexes RequestCode. A code outside the enum ends in the
			// IndexOutOfBoundsException handler below.
			final RequestCode code = RequestCode.values()[requestCode];
			switch (code) {
			case MANUAL_POSITION_CHANGE:
				resultForManualPositionChange(resultCode, data);
				break;
			case PICK_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					// For a picked image the URI comes from the result data. For a capture it was
					// stored before the camera started, and the result data is not read.
					mImageUri = data.getData();
					resizeImageForPreviewAndShow();
				} else {
					// user did cancel image selection
				}
				break;
			case CAPTURE_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					Log.v(this, "image should be stored in: " + mImageUri);
					resizeImageForPreviewAndShow();
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Log.v(this, "user cancelled image capture");
					// A cancelled capture clears the URI so that no image is attached and no terms
					// dialog appears. Other non-OK result codes leave it as it was.
					mImageUri = null;
				}
				break;
			}
		} catch (IndexOutOfBoundsException e) {
			Log.w(this, "unknown request code: " + requestCode);
		}
	}

	/**
	 * Shows a preview no larger than about 500 pixels per side. The image is opened through the
	 * content resolver, only its bounds are decoded, and it is decoded again with a sample size
	 * only when either side exceeds 500. Example: 2592x1944 gives max(2592/500, 1944/500) = max(5,
	 * 3) = 5 as inSampleSize. A 600x400 image gives max(1, 0) = 1, so it is decoded at full size.
	 */
	private void resizeImageForPreviewAndShow() {
		ParcelFileDescriptor fd = null;
		try {
			// A missing file is only logged. A NullPointerException here is treated as "no image
			// chosen" and answered with an error dialog; if showing that dialog fails, the failure
			// is reported silently through ACRA.
			fd = this.getContentResolver().openFileDescriptor(mImageUri, "r");
		} catch (final FileNotFoundException e) {
			Log.w(this, e);
			return;
		} catch (NullPointerException e) {
			// no image uri was delivered
			Log.w(this, e);

			try {
				ErrorDialog
						.newDialog(TRMainActivity.this, "kein Foto",
								"Es wurde kein Foto gewählt.").show();
			} catch (Exception ex) {
				ErrorReporter.getInstance().handleSilentException(ex);
			}
			return;
		}

		Log.v(this, "image file descriptor: " + fd);

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the decode fills outWidth and outHeight without
			// allocating pixels, which keeps large photos from being loaded just to be measured.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
					options);
			Log.v(this, "original bitmap width/height: " + options.outWidth + ", "
					+ options.outHeight);

			// Images within 500x500 are handed to the ImageView by URI, with no manual decoding.
			if (options.outWidth <= 500 && options.outHeight <= 500) {
				vImage.setImageURI(mImageUri);
			} else {
				final int factor = Math.max(options.outWidth / 500,
						options.outHeight / 500);

				options.inJustDecodeBounds = false;
				options.inSampleSize = factor;

				final Bitmap bm = BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, options);
				Log.v(this, "bitmap width/height: " + bm.getWidth() + ", "
						+ bm.getHeight());
				vImage.setImageBitmap(bm);
			}
		} finally {
			try {
				// The finally block closes the descriptor after either preview path, including
				// when decoding throws.
				fd.close();
			} catch (IOException e) {
				Log.w(this, e);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			// Dialogs that may be suppressed return null through break. The timeout dialog is
			// suppressed while the no-provider dialog is up or a manual position is set. The
			// no-provider dialog appears only once until it is dismissed.
			final ManagedDialogId dialogId = ManagedDialogId.values()[id];

			switch (dialogId) {
			case ADD_IMAGE:
				return createAddImageDialog();
			case LOCATIONSEARCH_TIMEDOUT:
				if (!mNoLocationProvidersDialogShown
						&& mLocationLogicState != LocationLogicState.MANUAL) {
					return createLocationSearchTimeoutDialog();
				}
				break;
			case POSITIONING_NOT_ALLOWED:
				if (!mNoLocationProvidersDialogShown) {
					mNoLocationProvidersDialogShown = true;
					return createNoPositioningDialog();
				}
				break;
			case PHONE_DOESNT_SUPPORT_ACTION:
				return createPhoneDoesntSupportActionDialog();
			case GPS_NOT_ENABLED:
				return createGPSNotEnabledDialog();
			case SUCCESSFUL_SENT:
				return createSuccessfulSentDialog();
			case SEND_ERROR:
				return createSendErrorDialog();
			case NO_EMAIL_PROVIDED:
				return createNoEmailProvidedDialog();
			case NO_DESCRIPTION_PROVIDED:
				return createNoDescriptionProvidedDialog();
			case ACCEPT_IMAGE_TERMS:
				return createAcceptImageTermsDialog();
			}
		} catch (IndexOutOfBoundsException e) {
			Log.w(this, "unknown dialog id");
		}

		return null;
	}

	private void showPendingDialogs() {
		// The iteration order of the HashSet is unspecified, so queued dialogs may appear in any
		// order.
		for (final ManagedDialogId dialogId : mPendingDialogs) {
			showDialog(dialogId.ordinal());
		}
		mPendingDialogs.clear();
	}

	public void onSelectPositionBtnClicked(View v) {
		handleChangePositionBtnClicked(v);
	}

	public void onPictureClicked(View v) {
		showDialog(ManagedDialogId.ADD_IMAGE.ordinal());
	}

	public void onSendBtnClicked(View v) {
		final String description = vDescription.getText().toString();
		// Validation runs in order: description first, then email, which is only checked for being
		// non-blank. Each failure shows its own dialog and stops the send.
		if (description == null || description.trim().length() == 0) {
			showDialog(ManagedDialogId.NO_DESCRIPTION_PROVIDED.ordinal());
		} else {
			final String email = vEmail.getText().toString();
			if (email == null || email.trim().length() <= 0) {
				showDialog(ManagedDialogId.NO_EMAIL_PROVIDED.ordinal());
			} else {

				final SharedPreferences trafficReportPrefs = SharedPreferences
						.getContextPreferences(this,
								this.getString(R.string.trafficreport__settings),
								Context.MODE_PRIVATE);
				// The email is stored before the image terms step, so it is remembered even if the
				// user then declines the terms.
				trafficReportPrefs
						.edit()
						.putString(
								this.getString(R.string.trafficreport__email_key),
								email).commit();

				// With an image attached, the report is sent only from the accept button of the
				// terms dialog.
				if (mImageUri != null) {
					showDialog(ManagedDialogId.ACCEPT_IMAGE_TERMS.ordinal());
				} else {
					sendReport();
				}
			}
		}
	}

	private void sendReport() {
		final String description = vDescription.getText().toString();

		final String email = vEmail.getText().toString();

		// Fields are read again here, because this method is also called later from the image
		// terms dialog.
		final TrafficReport report = new TrafficReport();
		report.setTypeId(mReportCause.getId());
		report.setWorkflow(mReportCause.getWorkflow().getType());

		// Three position cases. If the state is not MANUAL and there is no fix, a non-vector
		// report is aborted with the timeout dialog, while a vector report continues without
		// coordinates. MANUAL uses the stored point. Otherwise the best fix is used, along with
		// any accuracy, bearing and speed it carries.
		if (mLocationLogicState != LocationLogicState.MANUAL
				&& mBestCurrentLocation == null) {
			// without any position only vector reports may be continued
			if (!mIsVectorType) {
				showDialog(ManagedDialogId.LOCATIONSEARCH_TIMEDOUT.ordinal());
				return;
			}
		} else if (mLocationLogicState == LocationLogicState.MANUAL) {
			report.setLat(mPosLat);
			report.setLon(mPosLon);
		} else {
			report.setLat(mBestCurrentLocation.getLatitude());
			report.setLon(mBestCurrentLocation.getLongitude());
			if (mBestCurrentLocation.hasAccuracy()) {
				report.setAccuracy(mBestCurrentLocation.getAccuracy());
			}
			if (mBestCurrentLocation.hasBearing()) {
				// The bearing is truncated to whole degrees, so 271.9 becomes 271.
				report.setDirection((int) mBestCurrentLocation.getBearing());
			}
			if (mBestCurrentLocation.hasSpeed()) {
				report.setVelocity(mBestCurrentLocation.getSpeed());
			}
		}

		// Timestamp in whole seconds since the epoch, not milliseconds.
		report.setTimestamp(System.currentTimeMillis() / 1000);
		report.setDescription(description);
		report.setEmail(email);
		if (mImageUri != null) {
			report.setImageUri(mImageUri);
		}

		if (mIsVectorType) {
			// Vector reports are not sent here. The cause, the partial report and the start mode
			// travel on to TRRecordVectorActivity, and this activity finishes. Resetting
			// mStartMode to LAUNCHER leaves the TRAFFIC handling to the next activity.
			final Intent i = new Intent(this, TRRecordVectorActivity.class);
			i.putExtra(TRMainActivity.INTENT_KEY__REPORT_CAUSE, this.mReportCause);
			i.putExtra(TRMainActivity.INTENT_KEY__TRAFFIC_REPORT, report);
			i.putExtra(TRTypeListActivity.INTENT_KEY__START_MODE, this.mStartMode);

			this.startActivity(i);
			mStartMode = TRTypeListActivity.StartMode.LAUNCHER;
			this.finish();

		} else {

			// The progress dialog cannot be cancelled, so the user waits for mSendReportCallback.
			// A failure while showing it is reported silently and the send still starts.
			mSendingDialog = new ProgressDialog(this);
			mSendingDialog.setTitle("Bitte warten..");
			mSendingDialog.setMessage("Ihre Verkehrsmeldung wird gesendet.");
			mSendingDialog.setCancelable(false);

			try {
				mSendingDialog.show();
			} catch (Exception e2) {
				ErrorReporter.getInstance().handleSilentException(e2);
			}

			new SendNewTrafficReportTask(this, report, mSendReportCallback)
					.execute();
		}
	}

	public void onCancelBtnClicked(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// When started from the traffic screen, going back opens TrafficActivity before this
		// activity finishes.
		if (mStartMode == TRTypeListActivity.StartMode.TRAFFIC) {
			startActivity(new Intent(this, TrafficActivity.class));
		}
		super.onBackPressed();
	}

	// SYSTEMDIALOGS
	// -------------

	private void checkPositioningEnabled() {
		// Both providers off gives the no-positioning dialog; only GPS off gives the GPS dialog.
		// Network off alone shows nothing.
		if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !mLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			showDialog(ManagedDialogId.POSITIONING_NOT_ALLOWED.ordinal());
		} else if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// GPS is switched off
			showDialog(ManagedDialogId.GPS_NOT_ENABLED.ordinal());
		}
	}

	private Dialog createGPSNotEnabledDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.trafficreport__main_activity_nogps_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.trafficreport__main_activity_nogps_message));
		builder.setPositiveButton("Standort Einstellungen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system location settings so the user can switch providers on.
						Intent gpsOptionsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						dialog.dismiss();
						startActivity(gpsOptionsIntent);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Abbrechen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		return builder.create();
	}

	private Dialog createNoPositioningDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.trafficreport__no_positioning_title);
		builder.setMessage(R.string.trafficreport__no_positioning_message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setPositiveButton("Standort Einstellungen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent gpsOptionsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						dialog.dismiss();
						startActivity(gpsOptionsIntent);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Ignorieren",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final Dialog d = builder.create();

		// Clearing the flag on dismiss lets the dialog appear again on a later request.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mNoLocationProvidersDialogShown = false;
			}
		});

		return d;
	}

	private Dialog createSuccessfulSentDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Verkehrmeldung gesendet");
		builder.setMessage("Ihre Verkehrsmeldung wurde erfolgreich gesendet. Vielen Dank für Ihren Beitrag.");
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final Dialog d = builder.create();
		// However the success dialog is dismissed, the activity finishes. In TRAFFIC mode it opens
		// TrafficActivity first.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mStartMode == TRTypeListActivity.StartMode.TRAFFIC) {
					startActivity(new Intent(TRMainActivity.this,
							TrafficActivity.class));
				}
				TRMainActivity.this.finish();
			}
		});
		return d;
	}

	private Dialog createSendErrorDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Fehler");
		builder.setMessage("Es trat ein Fehler beim Senden der Verkehrsmeldung auf."
				+ " Bitte versuchen Sie es erneut");
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	private Dialog createNoEmailProvidedDialog() {
		// Managed dialogs are built once per id and then reused by showDialog, so focus moves to
		// the empty field only when the dialog is first created.
		this.vEmail.requestFocus();
		return ErrorDialog.newDialog(TRMainActivity.this, "Keine Emailadresse",
				"Bitte geben Sie Ihre Emailadresse an.");
	}

	private Dialog createNoDescriptionProvidedDialog() {
		this.vDescription.requestFocus();
		return ErrorDialog.newDialog(TRMainActivity.this, "Keine Beschreibung",
				"Bitte geben Sie eine Beschreibung ein.");
	}

	private Dialog createAcceptImageTermsDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.traffic__reportproblem_rights_title));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		String msg = getString(R.string.traffic__reportproblem_rights_msg);
		builder.setMessage(msg);

		builder.setPositiveButton(
				getString(R.string.traffic__reportproblem_rights_accept),
				new DialogInterface.OnClickListener() {

					// Accepting the terms is the only path by which a report with an image reaches
					// sendReport.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// we agree
						dialog.cancel();

						// actually send the report
						sendReport();
					}

				});

		builder.setNegativeButton(
				getString(R.string.traffic__reportproblem_rights_decline),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
						dialog.cancel();
					}
				});

		return builder.create();
	}

	private Dialog createPhoneDoesntSupportActionDialog() {
		return ErrorDialog.newDialog(TRMainActivity.this, "Nicht unterstützt",
				"Ihr Telefon unterstützt diese Aktion nicht.");
	}

	// LOCATIONRELATED
	// ---------------

	/**
	 * called from onCreate. sets up all views and stuff that is necessary for
	 * searching locations in background
	 * 
	 * @param savedInstanceState
	 */
	private void locOnCreate(Bundle savedInstanceState) {
		// Steps in order: find the position views, get the location manager, set SEARCHING, seed
		// the search with the last known GPS fix (or the network fix if there is none), then start
		// the timeout. The seed runs through the normal filter, so a fix older than five minutes
		// is ignored.
		vMapSnippet = (MapSnippetImageView) findViewById(R.id.trafficreport__main_activity_mapsnippet);
		vPositionTitle = (TextView) findViewById(R.id.trafficreport__main_activity_position_progress_title);
		vPositionLookingLocation = findViewById(R.id.trafficreport__main_activity_position_progress_bar);

		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mLocationLogicState = LocationLogicState.SEARCHING;

		// check if some location has cached before
		Location candidate = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (candidate == null) {
			candidate = mLocationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (candidate != null) {
			handleLocationChanged(candidate);
		}

		// Setting the start time after seeding keeps the seed from being judged against the
		// timeout. The delayed TIMES_UP then opens the fifteen-second window.
		mLocationSearchStartedAt = System.currentTimeMillis();
		mTimerHandler.sendEmptyMessageDelayed(TIMES_UP, MAX_LOCATION_WAIT);
	}

	/**
	 * called from own activity's onStart.
	 * 
	 * sets up all location based stuff and attempt to subscribe to location
	 * providers of the android phone. also update the views to show
	 * searching-progress and logic-states
	 */
	private void locOnStart() {
		// do not search for location if there aren't any at all
		if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !mLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// no position provider found at all
			// location unknown, but provide feature
			showDialog(ManagedDialogId.POSITIONING_NOT_ALLOWED.ordinal());
			// With no provider the state becomes STOPPED. Any later fix is then discarded, and the
			// report can still be sent with a manual position.
			mLocationLogicState = LocationLogicState.STOPPED;
			showSearchProgress(ProgressState.DEFAULT);
		} else {
			Log.v(this, "registering location listeners");
			// A minimum time and distance of 0 deliver every update from both providers.
			// handleLocationChanged decides which fixes to keep.
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);

			// The progress bar is shown again only while still searching. After a timeout or a
			// manual choice only the title stays visible.
			if (mLocationLogicState == LocationLogicState.SEARCHING) {
				showSearchProgress(ProgressState.SEARCHPOSITION);
			}
		}
	}

	/**
	 * called from own activity's onPause.
	 * 
	 * removes the location listener, stops the timer while searching and
	 * updates the views to show searching-progress and logic-states
	 */
	private void locOnPause() {
		// The state is not changed on pause, so a search still marked SEARCHING registers its
		// listeners again in locOnStart. Only the timer is cancelled.
		mLocationManager.removeUpdates(mLocationListener);

		if (mLocationLogicState == LocationLogicState.SEARCHING) {
			mTimerHandler.sendEmptyMessage(STOP_TIMER);
		}
		showSearchProgress(ProgressState.DEFAULT);
	}

	/**
	 * called from activity's onActivityResult. only a result code of
	 * RESULT_OK is handled.
	 * 
	 * the extra data which handled here is a WGS84 point, which is taken from
	 * the manual position change activity
	 * 
	 * @param resultCode
	 * @param data
	 */
	private void resultForManualPositionChange(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Stopping automatic updates and switching to MANUAL before reading the coordinates
			// keeps later fixes from overwriting the chosen point.
			mLocationManager.removeUpdates(mLocationListener);
			mLocationLogicState = LocationLogicState.MANUAL;
			showSearchProgress(ProgressState.DEFAULT);

			mPosLat = data.getDoubleExtra(SelectPositionActivity.POSITION_LAT,
					NOLOCATION_LATITUDE);
			mPosLon = data.getDoubleExtra(SelectPositionActivity.POSITION_LON,
					NOLOCATION_LONGITUDE);

			// GeoPoint takes microdegrees. For example, 48.2082 times 1E6 gives 48208200 after the
			// int cast, which drops any remaining fraction.
			CommonDataManager
					.instance(this)
					.requestAddressByGeoPoint(
							new GeoPoint((int) (mPosLat * 1E6),
									(int) (mPosLon * 1E6)),
							this.mRequestAddressHandler);
			showCurrentMapSnippet();
		}
	}

	/**
	 * called from model when it delivers an address back.
	 * 
	 * hides the progress bar unless the position search is still running and
	 * shows the address lines as position title
	 * 
	 * @param msg
	 */
	private void handleAddressFound(Message msg) {
		// The bar stays visible while a position search is still running. Up to three address
		// lines are joined with ", "; for example, lines "Main St 1" and "1010 City" become "Main
		// St 1, 1010 City".
		if (mLocationLogicState != LocationLogicState.SEARCHING) {
			showSearchProgress(ProgressState.DEFAULT);
		}

		if (msg.obj instanceof Address) {
			final Address address = (Address) msg.obj;

			Log.d(this, "new address from search: " + address);

			final StringBuilder addr = new StringBuilder(
					address.getAddressLine(0));

			if (address.getAddressLine(1) != null) {
				addr.append(", ");
				addr.append(address.getAddressLine(1));
			}

			if (address.getAddressLine(2) != null) {
				addr.append(", ");
				addr.append(address.getAddressLine(2));
			}

			vPositionTitle.setText(addr.toString());
		} else {
			Log.e(this, "Message did not contain object of type Address: "
					+ msg.obj);
		}
	}

	/**
	 * called from model on failure or on empty result value.
	 * 
	 * depending on location-logic-state it shows the searchposition-progress
	 * bar or none
	 */
	private void handleAddressNotFound() {
		// While still searching, a failed lookup switches the bar back to position search, so it
		// stays visible.
		if (mLocationLogicState != LocationLogicState.SEARCHING) {
			showSearchProgress(ProgressState.DEFAULT);
		} else {
			// receiving address name failed somehow
			showSearchProgress(ProgressState.SEARCHPOSITION);
		}
	}

	/**
	 * called from location listener.
	 * 
	 * sets new location as bestlocation if it is actually an improvement.
	 * 
	 * requests the address of the new best possible location for given
	 * coordinates. also updates the views to show new map snippet and to change
	 * searching progress state.
	 * 
	 * when timeout has reachest, the dialog to choose position manually will be
	 * displayed if no best location is found
	 * 
	 * @param location
	 */
	private void handleLocationChanged(Location location) {
		Log.v(this, "received location: " + location);

		// Late fixes after a stop, a manual choice or a timeout only unregister the listener.
		// While searching, an accepted fix updates the coordinates and the map snippet and starts
		// a reverse-geocoding request; after that the timeout is checked.
		if (mLocationLogicState != LocationLogicState.SEARCHING) {
			// positioning probably stopped in the meantime (due to a pause),
			// we don't need position then
			mLocationManager.removeUpdates(mLocationListener);

		} else {

			// check if current location is better or older than previous
			// received ones
			if (isBetterLocation(location, mBestCurrentLocation)) {

				Log.d(this, "old location: " + mBestCurrentLocation);
				Log.d(this, "new best location: " + location);

				mBestCurrentLocation = location;

				mPosLat = mBestCurrentLocation.getLatitude();
				mPosLon = mBestCurrentLocation.getLongitude();

				showCurrentMapSnippet();

				// let the address of this location be reverse geocoded
				final GeoPoint point = new GeoPoint(
						(int) (mBestCurrentLocation.getLatitude() * 1E6),
						(int) (mBestCurrentLocation.getLongitude() * 1E6));
				CommonDataManager.instance(this).requestAddressByGeoPoint(
						point, mRequestAddressHandler);
				showSearchProgress(ProgressState.SEARCHADDRESS);
			}

			// Example: with the search started at time t, a fix arriving at t+16000 ms gives 16000
			// > 15000, so the search stops. The listener stays registered until the next fix
			// reaches the first branch.
			if (System.currentTimeMillis() - mLocationSearchStartedAt > MAX_LOCATION_WAIT) {
				// times up
				mLocationLogicState = LocationLogicState.STOPPED;
				showSearchProgress(ProgressState.DEFAULT);

				// The timeout dialog is needed only when no fix was ever accepted; otherwise the
				// best fix so far is kept.
				if (mBestCurrentLocation == null) {
					if (mCanShowDialogs) {
						showDialog(ManagedDialogId.LOCATIONSEARCH_TIMEDOUT
								.ordinal());
					} else {
						mPendingDialogs
								.add(ManagedDialogId.LOCATIONSEARCH_TIMEDOUT);
					}
				}
			}

		}
	}

	/**
	 * called when the user wants to select the position manually.
	 * 
	 * starts SelectPositionActivity with the last known coordinates and the
	 * branding type
	 * 
	 * @param v
	 */
	public void handleChangePositionBtnClicked(View v) {
		// Coordinates still at the sentinel value are left out, so the picker gets no starting
		// point. The result returns to onActivityResult under the MANUAL_POSITION_CHANGE ordinal.
		Intent i = new Intent(this, SelectPositionActivity.class);
		i.putExtra(TrafficBrandingView.INTENT_KEY__BRANDING_TYPE,
				TrafficBrandingView.BrandingType.ASFINAG.name());
		if (mPosLat != NOLOCATION_LATITUDE) {
			i.putExtra(SelectPositionActivity.POSITION_LAT, mPosLat);
		}

		if (mPosLon != NOLOCATION_LONGITUDE) {
			i.putExtra(SelectPositionActivity.POSITION_LON, mPosLon);
		}

		startActivityForResult(i, RequestCode.MANUAL_POSITION_CHANGE.ordinal());
	}

	/**
	 * shows dialog for manually choose of location by navigating an map
	 * 
	 * @return the timeout reminder AlertDialog
	 */
	private Dialog createLocationSearchTimeoutDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.trafficreport__main_activity_location_timeout_title));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.trafficreport__main_activity_location_timeout_message));
		builder.setPositiveButton("Wählen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Choose" opens the position picker. "Cancel" ends the search and asks
						// the user, in the title, to pick a position by hand.
						handleChangePositionBtnClicked(null);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("Abbrechen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mLocationLogicState = LocationLogicState.STOPPED;
						showSearchProgress(ProgressState.DEFAULT);
						vPositionTitle
								.setText("Bitte wählen Sie Ihre Position manuell");
						dialog.cancel();
					}
				});
		return builder.create();
	}

	/**
	 * updates the views to show new map snippet only if center of mapsnippet
	 * view is different to current coordinates of positions
	 */
	private void showCurrentMapSnippet() {
		// Coordinates become a microdegree GeoPoint. The snippet is downloaded again only when the
		// center changes, so repeated identical fixes cause no extra downloads.
		final GeoPoint newCenter = new GeoPoint((int) (mPosLat * 1E6),
				(int) (mPosLon * 1E6));

		if (vMapSnippet.getCenter() != null
				&& vMapSnippet.getCenter().equals(newCenter)) {
			Log.v(this, "no need to update mapsnippet, center is the same");
		} else {
			vMapSnippet.setCenter(newCenter);

			vMapSnippet.setZoomLevel(getResources().getInteger(
					R.integer.container__mapsnippet_zoomdefault));
			vMapSnippet.startMapSnippetDownload();
		}
	}

	/**
	 * when times up, show the location dialog to change location manual by map
	 * 
	 */
	private void showLocationTimeoutDialog() {
		if (mCanShowDialogs) {
			showDialog(ManagedDialogId.LOCATIONSEARCH_TIMEDOUT.ordinal());
		} else {
			mPendingDialogs.add(ManagedDialogId.LOCATIONSEARCH_TIMEDOUT);
		}
	}

	private void showPhoneDoesntSupportThisDialog() {
		if (mCanShowDialogs) {
			showDialog(ManagedDialogId.PHONE_DOESNT_SUPPORT_ACTION.ordinal());
		} else {
			mPendingDialogs
					.add(ManagedDialogId.PHONE_DOESNT_SUPPORT_ACTION);
		}
	}

	/**
	 * shows or hides the position progress bar and title depending on the
	 * given state. <code>ProgressState.DEFAULT</code> hides the progressbar
	 * 
	 * @param state
	 */
	private void showSearchProgress(ProgressState state) {
		// Both views are hidden first and then shown according to the state; the title ends up
		// visible in every state.
		vPositionTitle.setVisibility(View.GONE);
		vPositionLookingLocation.setVisibility(View.GONE);

		switch (state) {
		case SEARCHPOSITION:
		case SEARCHADDRESS:
			vPositionLookingLocation.setVisibility(View.VISIBLE);
			vPositionTitle.setVisibility(View.VISIBLE);
			break;
		case DEFAULT:
			vPositionLookingLocation.setVisibility(View.GONE);
			vPositionTitle.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * decides whether the new location should replace the current best one,
	 * using its age and accuracy
	 */
	private boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		// Null fixes and fixes older than five minutes are always rejected, and any fresh fix
		// beats having none. A fix more than two minutes newer wins, and one more than two minutes
		// older loses. Otherwise an accuracy gain of over 200 m wins on its own; a gain over 0.5 m
		// also needs the fix to be newer.
		if (location == null) {
			return false;
		}

		// only take locations as good, wich are newer than this timestamp
		final long veryOld = new Date().getTime() - LOCATION_VERY_OLD_MARGIN;
		if (location.getTime() < veryOld) {
			return false;
		}

		// A new location is always better than no location
		if (currentBestLocation == null) {
			return true;
		}
		// Check whether the new location fix is newer or older
		final long TWO_MINUTES = 1000 * 60 * 2;
		final long timeDelta = location.getTime()
				- currentBestLocation.getTime();
		final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		final boolean isNewer = timeDelta > 0;
		// If it's been more than two minutes since the current location, use
		// the new location
		// because the user has likely moved
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}
		// Check whether the new location fix is more or less accurate
		final float accuracyDelta = location.getAccuracy()
				- currentBestLocation.getAccuracy();
		// Examples, with smaller accuracy values being better: a fix 90 s newer at 30 m against 50
		// m gives a delta of -20, which is below -0.5 and newer, so it is accepted. A fix 60 s
		// older at 10 m against 300 m gives -290, below -200, so it is accepted despite being
		// older. A fix at the same time with a delta of -1 is not newer and is rejected.
		final boolean isMoreAccurate = accuracyDelta < -0.5;
		final boolean isSignificantlyMoreAccurate = accuracyDelta < -200;

		return isSignificantlyMoreAccurate || (isNewer && isMoreAccurate);
	}

	// ------------------

	// IMAGEHANDLING SPECIFIC METHODS
	// ------------------------------

	private Dialog createAddImageDialog() {
		// The positive button captures a new photo with the camera. The negative button picks an
		// existing image. Both report a missing handling app through
		// showPhoneDoesntSupportThisDialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Wollen Sie..");

		builder.setPositiveButton("Ein neues Bild aufnehmen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// try to create a new image file
						final File imageFile = getOutputMediaFile();
						// A null file means the storage is unavailable or the directory could not
						// be created; the user is told by a toast.
						if (imageFile != null) {
							final Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The URI is stored before launching the camera, because
							// onActivityResult for CAPTURE_IMAGE relies on it rather than on the
							// result data.
							mImageUri = Uri.fromFile(imageFile);
							Log.v(this, "file uri: " + mImageUri);

							intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

							try {
								startActivityForResult(intent,
										RequestCode.CAPTURE_IMAGE.ordinal());
							} catch (ActivityNotFoundException e) {
								// No app handles the intent: the error is reported silently and a
								// dialog is shown, or queued if the activity is stopped.
								ErrorReporter.getInstance()
										.handleSilentException(e);
								showPhoneDoesntSupportThisDialog();
							}
						} else {
							Toast.makeText(
									TRMainActivity.this,
									"Kein Speicherplatz für Bildaufnahme vorhanden.",
									Toast.LENGTH_LONG).show();
						}

						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Ein vorhandenes Bild auswählen",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						final Intent imageIntent = new Intent(
								Intent.ACTION_GET_CONTENT);
						// Accepts any image MIME type from whichever app answers GET_CONTENT.
						imageIntent.setType("image/*");

						try {
							startActivityForResult(imageIntent,
									RequestCode.PICK_IMAGE.ordinal());
						} catch (ActivityNotFoundException e) {
							ErrorReporter.getInstance()
									.handleSilentException(e);
							showPhoneDoesntSupportThisDialog();
						}

						dialog.dismiss();
					}
				});

		return builder.create();
	}

	/**
	 * Create a File for saving an image
	 */
	private File getOutputMediaFile() {
		// Returns null unless external storage is mounted for reading and writing. The directory
		// is created when it is missing. The file name comes from the current time to the second,
		// as IMG_ plus yyyyMMdd_HHmmss plus .jpg; the file itself is not created here.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return null;
		}

		File mediaStorageDir = null;

		// getExternalStoragePublicDirectory exists from API level 8, so older devices fall back to
		// a folder in the storage root.
		if (Build.VERSION.SDK_INT > 7) {
			mediaStorageDir = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					REPORTER_IMAGE_DIRECTORY);
		} else {

			mediaStorageDir = new File(
					Environment.getExternalStorageDirectory(),
					REPORTER_IMAGE_DIRECTORY);
		}

		Log.d(this, "mediaFile: " + mediaStorageDir);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// A failed mkdirs returns null, so the caller shows the no-storage toast instead of
			// starting the camera.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(this, "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		final File mediaFile;

		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		return mediaFile;
	}

}
