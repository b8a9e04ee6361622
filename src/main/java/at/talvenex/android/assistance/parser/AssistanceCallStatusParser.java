package at.talvenex.android.assistance.parser;

import android.content.Context;

import at.talvenex.android.util.Log;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Reads the call status object that the send, poll and cancel requests answer with, e.g.
 * {"status":"ok","call_id":17,"call_status":"on_the_way","call_status_text":null,"cancelable":true,"eta":25},
 * and hands each known field to the handler. Unknown fields and their values are skipped.
 */
public class AssistanceCallStatusParser {

	protected final Context context;
	protected final AssistanceCallStatusParserHandler handler;
	private final JsonParser mJacksonLexer;

	public AssistanceCallStatusParser(JsonParser jacksonLexer, Context context, AssistanceCallStatusParserHandler handler) {
		this.mJacksonLexer = jacksonLexer;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * @return true when the input is one object, false otherwise.
	 */
	public boolean parse() throws IOException {
		if (mJacksonLexer.nextToken() != JsonToken.START_OBJECT) {
			Log.e(this, "call status is not an object");
			return false;
		}
		while (mJacksonLexer.nextToken() == JsonToken.FIELD_NAME) {
			String field = mJacksonLexer.getCurrentName();
			JsonToken value = mJacksonLexer.nextToken();
			if (field.equals("status")) {
				handler.status(text(value));
			} else if (field.equals("cause")) {
				handler.cause(text(value));
			} else if (field.equals("text")) {
				handler.text(text(value));
			} else if (field.equals("call_id")) {
				handler.call_id(mJacksonLexer.getLongValue());
			} else if (field.equals("call_status")) {
				handler.call_status(text(value));
			} else if (field.equals("call_status_text")) {
				handler.call_status_text(text(value));
			} else if (field.equals("cancelable")) {
				handler.cancelable(value == JsonToken.VALUE_TRUE);
			} else if (field.equals("eta")) {
				handler.eta(mJacksonLexer.getLongValue());
			} else {
				mJacksonLexer.skipChildren();
			}
		}
		return mJacksonLexer.getCurrentToken() == JsonToken.END_OBJECT;
	}

	private String text(JsonToken value) throws IOException {
		return value == JsonToken.VALUE_NULL ? null : mJacksonLexer.getText();
	}
}
