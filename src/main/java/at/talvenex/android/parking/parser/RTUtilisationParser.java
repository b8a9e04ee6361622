/*
 * Streams a utilisation document and turns each object inside a utilisations array into a
 * GarageRTUtilisation. Each one is passed to the handler as soon as its closing brace is read.
 * parse scans every token of the input for a field named utilisations whose value is an array. It
 * then calls parseUtilisation while the array yields objects, and parseUtilisation consumes fields
 * up to that object's END_OBJECT.
 */
package at.talvenex.android.parking.parser;

import android.content.Context;

import at.talvenex.android.parking.model.GarageRTUtilisation;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Reads the real-time utilisation document
 * <code>{"utilisations": [{"id": "...", "passenger_car": 12, "lorry": 0, "bus": 0, "charging_stations": 1}, ...]}</code>
 * and hands one {@link GarageRTUtilisation} per garage object with an id to the handler. Unknown
 * fields are skipped.
 */
public class RTUtilisationParser {

	protected final Context context;
	protected final RTUtilisationParserHandler handler;
	private final JsonParser mParser;

	public RTUtilisationParser(JsonParser parser, Context context, RTUtilisationParserHandler handler) {
		this.mParser = parser;
		this.context = context;
		this.handler = handler;
	}

	public void parse() throws IOException {
		JsonToken token;
		// nextToken returns null only at the end of input, so the whole document is scanned. Any
		// further utilisations field found later is read too.
		while ((token = mParser.nextToken()) != null) {
			if (token == JsonToken.FIELD_NAME && "utilisations".equals(mParser.getCurrentName())) {
				if (mParser.nextToken() == JsonToken.START_ARRAY) {
					// Stops at the first element that is not an object, normally END_ARRAY. The
					// outer loop then carries on with the tokens that follow.
					while (mParser.nextToken() == JsonToken.START_OBJECT) {
						parseUtilisation();
					}
				}
			}
		}
	}

	private void parseUtilisation() throws IOException {
		GarageRTUtilisation rtu = new GarageRTUtilisation();
		while (mParser.nextToken() == JsonToken.FIELD_NAME) {
			String name = mParser.getCurrentName();
			// Moves onto the value. A count sent as a string or a float fails the VALUE_NUMBER_INT
			// checks below and is skipped, so that setter is never called for it.
			JsonToken value = mParser.nextToken();
			if ("id".equals(name)) {
				// The id is read as text whatever its token type.
				rtu.setId(mParser.getText());
			} else if (value == JsonToken.VALUE_NUMBER_INT && "passenger_car".equals(name)) {
				rtu.setPassengerCar(mParser.getIntValue());
			} else if (value == JsonToken.VALUE_NUMBER_INT && "lorry".equals(name)) {
				rtu.setLorry(mParser.getIntValue());
			} else if (value == JsonToken.VALUE_NUMBER_INT && "bus".equals(name)) {
				rtu.setBus(mParser.getIntValue());
			} else if (value == JsonToken.VALUE_NUMBER_INT && "charging_stations".equals(name)) {
				rtu.setChargingStations(mParser.getIntValue());
			} else {
				// skipChildren jumps past a nested object or array and leaves a scalar where it
				// is. Either way, the next nextToken lands on the following field name or on
				// END_OBJECT.
				mParser.skipChildren();
			}
		}
		// An object without an id is dropped; nothing reaches the handler for it.
		if (rtu.getId() != null) {
			handler.addRTUtilisation(rtu);
		}
	}
}
