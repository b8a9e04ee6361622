/*
 * Submits an assistance call to the backend on a background thread and reports the outcome to a
 * ModelHandler. doInBackground builds a POST request from the AssistanceCallModel and runs it
 * through the shared backend instance. It then streams the JSON reply into an
 * AssistanceCallStatusParser, whose anonymous handler writes the call id into the model and
 * status, cause and text into this task's fields. Those fields, read after parsing, pick the
 * message sent to the callback. The finally block adds a generic error message whenever the error
 * flag is still set.
 */
package at.talvenex.android.backend.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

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

import java.io.InputStream;
import java.util.GregorianCalendar;

import org.codehaus.jackson.JsonParser;

public class SendAssistanceCallTask extends AsyncTask<Void, Void, Void> {

	private ModelHandler mCallback = null;
	private AssistanceCallModel mAssistanceCall = null;

	/**
	 * Only read when the success message is about to be sent; when true, that message is held
	 * back.
	 */
	private boolean mUserCredentialsError = false;

	/**
	 * Filled by the parser handler during parsing and stay null when the reply has no such field;
	 * read afterwards to choose the callback message.
	 */
	private String mStatus;
	private String mCause;
	private String mText;

	// Context is needed to get system resources
	final private Context mContext;

	/**
	 * Only stores the arguments; no network work happens until the task is executed.
	 */
	public SendAssistanceCallTask(final Context ctx, final AssistanceCallModel assistanceCall,
			final ModelHandler callback) {
		mAssistanceCall = assistanceCall;
		mCallback = callback;

		// needed to get system resources
		mContext = ctx;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Starts as true so that a null reply stream or an exception ends with the generic error
		// message in the finally block, unless a later branch clears the flag.
		boolean error = true;
		final InputStream instream;

		final TalvenexHttpBackend backend = TalvenexHttpBackend.instance(mContext);
		final HttpBackendRequest backendRequest = new HttpBackendRequest(mContext);

		// path
		backendRequest.setUrlPath(R.string.assistance__submit_call_url_path);

		// request type: POST
		backendRequest.setMethodPost();

		// This value goes into the query string from string resources, while all following fields
		// go into the POST body.
		backendRequest.addGetParam(mContext
				.getString(R.string.assistance__vw_customer_url_param), mContext
				.getString(R.string.assistance__vw_customer_url_value));

		backendRequest.addPostParam("phone", mAssistanceCall.getPhone());
		backendRequest.addPostParam("posLatitude", String.valueOf(mAssistanceCall.getLatitude()));
		backendRequest.addPostParam("posLongitude", String.valueOf(mAssistanceCall.getLongitude()));
		backendRequest.addPostParam("posComment", mAssistanceCall.getPosComment());

		// Each address part is sent only when it is non-null and not blank after trimming, so a
		// value of only spaces is left out; the other fields are sent unchecked.
		if (mAssistanceCall.getPosStreet() != null
				&& mAssistanceCall.getPosStreet().trim().length() > 0) {
			backendRequest.addPostParam("posStreet", mAssistanceCall
					.getPosStreet());
		}

		if (mAssistanceCall.getPosPLZ() != null
				&& mAssistanceCall.getPosPLZ().trim().length() > 0) {
			backendRequest.addPostParam("posPLZ", mAssistanceCall.getPosPLZ());
		}
		if (mAssistanceCall.getPosCity() != null
				&& mAssistanceCall.getPosCity().trim().length() > 0) {
			backendRequest.addPostParam("posCity", mAssistanceCall.getPosCity());
		}
		if (mAssistanceCall.getPosCountry() != null
				&& mAssistanceCall.getPosCountry().trim().length() > 0) {
			backendRequest.addPostParam("posCountry",
					mAssistanceCall.getPosCountry());
		}
		backendRequest.addPostParam("causeID", String.valueOf(mAssistanceCall.getCauseId()));
		backendRequest.addPostParam("causeComment", mAssistanceCall.getCauseComment());
		backendRequest.addPostParam("carMake", mAssistanceCall.getCarMake());
		backendRequest.addPostParam("carType", mAssistanceCall.getCarType());
		backendRequest.addPostParam("carNumberplate", mAssistanceCall.getCarNumberplate());
		backendRequest.addPostParam("carColor", mAssistanceCall.getCarColor());

		// String.valueOf on the boolean gives "true" or "false".
		backendRequest.addPostParam("sms", String.valueOf(mAssistanceCall.usesSMS()));

		backendRequest.addPostParam("entitlement", (mAssistanceCall.getEntitlement() ? "1" : "2"));
		/*
		 * Im Gegensatz zu den anderen Parametern verwendet VW hier die 1 für
		 * bestehende Ansprüche bzw. 2 für kein Anspruch
		 */
		backendRequest.addPostParam("salutation", mAssistanceCall.getSalutation());
		backendRequest.addPostParam("firstName", mAssistanceCall.getFirstName());
		backendRequest.addPostParam("lastName", mAssistanceCall.getLastName());
		backendRequest.addPostParam("carVIN", mAssistanceCall.getCarVIN());
		// The licence date is held as epoch milliseconds; the calendar uses the device's default
		// time zone, so the day sent can differ from the day in UTC.
		final GregorianCalendar date = new GregorianCalendar();
		date.setTimeInMillis(mAssistanceCall.getCarLicenceDate());
		/*
		 * date format "yy-MM-dd"
		 */
		final String regDateParam = DateFormat.format("yy-MM-dd", date).toString();
		backendRequest.addPostParam("carLicenseDate", regDateParam);

		// Runs synchronously on this background thread; the HTTP status code is only logged and
		// does not affect the outcome.
		final HttpBackendResponse backendResponse = backend.execute(backendRequest);

		Log.v(this, "status code: " + backendResponse.getStatusCode());
		instream = backendResponse.getInputStream();
		Log.v(this, "instream: " + instream);
		JsonParser jacksonLexer = null;
		try {
			if (instream != null) {
				// The model's timestamp is set only when a reply body arrived, before any of it is
				// parsed.
				mAssistanceCall.setTimestamp(System.currentTimeMillis());
				jacksonLexer = AssistanceDataManager.sJacksonFactory
						.createJsonParser(instream);
				// The callbacks run during parse() and store into the outer task through
				// SendAssistanceCallTask.this.
				final AssistanceCallStatusParserHandler handler = new AssistanceCallStatusParserHandler(
						mAssistanceCall) {

					@Override
					public void call_id(final long id) {
						Log.v(this, "call_id: " + id);
						SendAssistanceCallTask.this.mAssistanceCall.setTALVENEXId(id);
					}

					@Override
					public void cause(final String cause) {
						SendAssistanceCallTask.this.mCause = cause;
					}

					@Override
					public void status(final String status) {
						SendAssistanceCallTask.this.mStatus = status;
					}

					@Override
					public void text(final String text) {
						SendAssistanceCallTask.this.mText = text;

					}
				};
				final AssistanceCallStatusParser parser = new AssistanceCallStatusParser(
						jacksonLexer, mContext, handler);
				// The branches below decide error; a parse failure without a status stays an error.
				error = !parser.parse();
				Log.v(this, "parseError: " + error);
				jacksonLexer.close();
				Log.v(this, "talvenex status code: " + mStatus + ", cause: " + mCause + ", text: "
						+ mText);
				// A "failed" status with cause maintenance or user_credentials_invalid sends a
				// specific error and clears the flag so the finally block adds nothing. Only the
				// maintenance message carries the server text as its object.
				if (mStatus != null && mStatus.equals("failed")) {
					if (mCause != null) {
						if (mCause.equals("maintenance")) {
							error = false;
							if (mCallback != null) {
								mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__MAINTENANCE, ModelHandler.REFRESHED__SEND_ASSISTANCE_CALL, mText));
							}
						} else if (mCause.equals("user_credentials_invalid")) {
							error = false;
							if (mCallback != null) {
								mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__INVALID_USER_CREDENTIALS, ModelHandler.REFRESHED__SEND_ASSISTANCE_CALL));
							}
						} else {
							// any other cause is a failure too
							error = true;
						}
					} else {
						// cause not available
						error = true;
					}
				} else if (mStatus != null || !error) {
					// Any status other than "failed", including no status field after a successful
					// parse, counts as success.
					error = false;
					// Success carries the send-call code as arg1 and 0 as arg2.
					if (mCallback != null && !mUserCredentialsError) {
						mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESHED, ModelHandler.REFRESHED__SEND_ASSISTANCE_CALL, 0));
					}
				}
			}
		} catch (final Exception e) {
			// Exceptions are only logged. The flag keeps its last value, which is still true if
			// parsing or anything before it threw.
			Log.w(this, e);
		} finally {
			if (mCallback != null && error) {
				mCallback.sendMessage(mCallback.obtainMessage(ModelHandler.WHAT__REFRESH_ERROR, ModelHandler.ERROR__UNKNOWN, ModelHandler.REFRESHED__SEND_ASSISTANCE_CALL));
			}
			// Closing here covers the paths where an exception skipped the earlier close; closing
			// a Jackson parser a second time has no effect.
			try {
				if (jacksonLexer != null) {
					jacksonLexer.close();
				}
				if (instream != null) {
					instream.close();
				}
			} catch (final Exception e) {
				Log.w(this, e);
			}
		}

		// The AsyncTask result is unused; the outcome reaches callers only through the handler
		// messages.
		return null;
	}
}
