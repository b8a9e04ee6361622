/*
 * Gson deserializer that turns a JSON string into a ParkingPolygon by decoding it into GeoPoints
 * with GooglePolylineCoder.
 */
package at.talvenex.android.parking.model;

import at.talvenex.android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pepper.android.map.GooglePolylineCoder;

public class ParkingPolygonDeserializer implements
		JsonDeserializer<ParkingPolygon> {

	@Override
	public ParkingPolygon deserialize(JsonElement jsonElement, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// Expects a string primitive. Any decoding exception is logged and yields an empty
		// polygon, so deserialize returns rather than throwing.
		String value = jsonElement.getAsJsonPrimitive().getAsString();
		List<GeoPoint> points;
		try {
			points = GooglePolylineCoder.decodeCoordinatesToGeoPoint(value);
		} catch (Exception e) {
			Log.w(this, e);
			points = new ArrayList<GeoPoint>();
		}
		return new ParkingPolygon(points);
	}

}
