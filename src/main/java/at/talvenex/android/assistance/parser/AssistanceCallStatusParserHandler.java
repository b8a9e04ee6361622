/*
 * Copies parsed call status fields onto the assistance call it was built with, logging each value
 * as it arrives.
 */
package at.talvenex.android.assistance.parser;

import at.talvenex.android.assistance.model.AssistanceCallModel;
import at.talvenex.android.common.parser.ParserHandler;
import at.talvenex.android.util.Log;

public abstract class AssistanceCallStatusParserHandler implements ParserHandler {
	private final AssistanceCallModel mAssistanceCall;

	public AssistanceCallStatusParserHandler(AssistanceCallModel assistance) {
		mAssistanceCall = assistance;
		// Starts the call's status text at null, so a response that carries no status text does
		// not leave an older one in place.
		call_status_text(null);
	}

	public void call_id(long id) {
		// Rejects a response for any call other than the one this handler updates.
		if (mAssistanceCall.getTALVENEXId() != id) {
			throw new IllegalStateException("Server responds with unknown call_id");
		}
	}

	public void call_status(String status) {
		Log.v(this, "status: " + status);
		mAssistanceCall.setCallStatus(status);
	}

	public void call_status_text(String status_text) {
		Log.v(this, "status text: " + status_text);
		mAssistanceCall.setStatusText(status_text);
	}

	public void cancelable(boolean cancelable) {
		Log.v(this, "cancelable: " + cancelable);
		mAssistanceCall.setCancelable(cancelable);
	}

	public void eta(long eta) {
		Log.v(this, "eta: " + eta);
		// The eta arrives as a long and is narrowed to int, so values beyond the int range wrap.
		mAssistanceCall.setEta((int) eta);
	}
}
