/*
 * Parses a QOT document into TrafficQotImpl segments, handing each one to the handler as soon as
 * its object has been read. parse checks the outer object and the qots array. parseQot reads one
 * segment's type and its nested polyline object, whose points and levels strings the segment
 * decodes itself. Malformed structure throws JsonParseException through expect, so parse returns
 * true or throws.
 */
package at.talvenex.android.traffic.parser;

import android.content.Context;

import at.talvenex.android.traffic.model.TrafficQotImpl;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * QOT JSON parser: {"qots":[{"type":1,"polyline":{"points":"..","levels":".."}}, ...]}. Each
 * segment is handed to the handler once its closing brace is read; unknown keys are skipped.
 */
public class TrafficQotsParser {

	protected final Context context;
	protected final TrafficQotsParserHandler handler;
	private final JsonParser mLexer;

	public TrafficQotsParser(JsonParser jacksonLexer, Context context, TrafficQotsParserHandler handler) {
		this.mLexer = jacksonLexer;
		this.context = context;
		this.handler = handler;
	}

	public boolean parse() throws IOException {
		expect(mLexer.nextToken(), JsonToken.START_OBJECT);
		while (mLexer.nextToken() == JsonToken.FIELD_NAME) {
			String name = mLexer.getCurrentName();
			JsonToken t = mLexer.nextToken();
			if ("qots".equals(name) && t == JsonToken.START_ARRAY) {
				// parseQot consumes each object up to its END_OBJECT, so the next nextToken here
				// is either the following element or the end of the array.
				while (mLexer.nextToken() == JsonToken.START_OBJECT) {
					handler.traffic_qot(parseQot());
				}
				// The first element that is not an object ends the loop. Anything other than
				// END_ARRAY then throws; for example, [{...}, 5] fails on the 5.
				expect(mLexer.getCurrentToken(), JsonToken.END_ARRAY);
			} else {
				mLexer.skipChildren();
			}
		}
		expect(mLexer.getCurrentToken(), JsonToken.END_OBJECT);
		return true;
	}

	private TrafficQotImpl parseQot() throws IOException {
		// Each segment is built with the context and starts with no fields set. A segment object
		// with no known keys is still returned and handed over.
		TrafficQotImpl qot = new TrafficQotImpl(context);
		while (mLexer.nextToken() == JsonToken.FIELD_NAME) {
			String name = mLexer.getCurrentName();
			JsonToken t = mLexer.nextToken();
			if ("type".equals(name)) {
				// A JSON null type is stored as null. Otherwise the number is boxed, e.g. "type":1
				// becomes Long 1.
				qot.setType(t == JsonToken.VALUE_NULL ? null : Long.valueOf(mLexer.getLongValue()));
			} else if ("polyline".equals(name) && t == JsonToken.START_OBJECT) {
				while (mLexer.nextToken() == JsonToken.FIELD_NAME) {
					String key = mLexer.getCurrentName();
					// The value token is read once here. isNull then decides between clearing the
					// field and decoding the string.
					boolean isNull = mLexer.nextToken() == JsonToken.VALUE_NULL;
					if ("points".equals(key)) {
						if (isNull) {
							qot.setQotPoints(null);
						} else {
							// The encoded text is decoded by the segment itself.
							qot.setQotPointsFromEncodedString(mLexer.getText());
						}
					} else if ("levels".equals(key)) {
						if (isNull) {
							qot.setQotPointsLevels(null);
						} else {
							qot.setQotPointsLevelsFromEncodedString(mLexer.getText());
						}
					} else {
						// Unknown polyline keys are skipped, including nested objects and arrays.
						mLexer.skipChildren();
					}
				}
			} else {
				mLexer.skipChildren();
			}
		}
		// The lexer now stands on this segment's END_OBJECT, which is where parse's loop expects
		// it.
		return qot;
	}

	private void expect(JsonToken actual, JsonToken expected) throws JsonParseException {
		if (actual != expected) {
			throw new JsonParseException("expected " + expected + " but got " + actual, mLexer.getCurrentLocation());
		}
	}
}
