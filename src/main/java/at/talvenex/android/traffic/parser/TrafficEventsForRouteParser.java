/*
 * Checks the structure of a traffic events document and hands the text of each non-null id, found
 * in the objects of the traffic_events array, to the handler in document order. Structure errors
 * throw JsonParseException through expect, carrying the lexer's current location. parse therefore
 * either returns true or throws; it never returns false.
 */
package at.talvenex.android.traffic.parser;

import android.content.Context;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Parser for the events along a route: {"traffic_events":[{"id":".."}, ...]}. Each event id is handed to the handler; unknown keys are skipped.
 */
public class TrafficEventsForRouteParser {

	protected final Context context;
	protected final TIForRouteParserHandler handler;
	private final JsonParser mLexer;

	public TrafficEventsForRouteParser(JsonParser jacksonLexer, Context context, TIForRouteParserHandler handler) {
		this.mLexer = jacksonLexer;
		this.context = context;
		this.handler = handler;
	}

	public boolean parse() throws IOException {
		// The input must open with an object. Anything else, including empty input where nextToken
		// gives null, throws here.
		expect(mLexer.nextToken(), JsonToken.START_OBJECT);
		while (mLexer.nextToken() == JsonToken.FIELD_NAME) {
			String name = mLexer.getCurrentName();
			JsonToken t = mLexer.nextToken();
			if ("traffic_events".equals(name) && t == JsonToken.START_ARRAY) {
				// Reads array elements until END_ARRAY. A truncated input gives null here, which
				// is not END_ARRAY, so the null reaches expect below and throws.
				while ((t = mLexer.nextToken()) != JsonToken.END_ARRAY) {
					if (t == JsonToken.START_OBJECT) {
						while (mLexer.nextToken() == JsonToken.FIELD_NAME) {
							String key = mLexer.getCurrentName();
							// The value token is read before the key test, so a null id or any
							// other key is passed to skipChildren. For a scalar that call does
							// nothing.
							if (mLexer.nextToken() != JsonToken.VALUE_NULL && "id".equals(key)) {
								handler.new_id(mLexer.getText());
							} else {
								mLexer.skipChildren();
							}
						}
					} else {
						// Inside this loop t is never END_ARRAY, so any element that is not an
						// object throws here. Examples are a number, a string or a nested array.
						expect(t, JsonToken.END_ARRAY);
					}
				}
			} else {
				mLexer.skipChildren();
			}
		}
		// After the field loop, the current token must be the outer END_OBJECT. If the input runs
		// out, it is null and this throws.
		expect(mLexer.getCurrentToken(), JsonToken.END_OBJECT);
		return true;
	}

	private void expect(JsonToken actual, JsonToken expected) throws JsonParseException {
		if (actual != expected) {
			throw new JsonParseException("expected " + expected + " but got " + actual, mLexer.getCurrentLocation());
		}
	}
}
