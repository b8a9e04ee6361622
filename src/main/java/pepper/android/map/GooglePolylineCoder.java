/*
 * Converts coordinates to and from the Google encoded polyline text. Encoding scales a value by
 * 1e5, rounds it, folds the sign into the low bit, and writes 5-bit chunks starting from the low
 * end. Each chunk is offset by 63, with 0x20 marking that more chunks follow. The decoders read
 * latitude and longitude deltas in pairs and add them up. Detail levels 0 to 3 map to the
 * characters '?' through 'B'.
 */
package pepper.android.map;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GooglePolylineCoder {
	// Encodes a single coordinate with the Google polyline algorithm
	public static String encodeCoordinate(double coordinate) {
		StringBuffer encodedString = new StringBuffer();
		// Example: 0.00001 becomes 1, then 2 after the shift, giving 2+63 = 65, 'A'. -0.00001
		// becomes -1, then -2, which inverts to 1, giving 64, '@'.
		int value = (int) Math.round( coordinate * 1e5);
		int binValue = value << 1;
		if (value < 0) { 
			binValue=~binValue; 
		} 

		// Every chunk except the last carries the 0x20 continuation bit.
		while (binValue >= 0x20) { 
			int nextValue = ((binValue & 0x1f) | 0x20) + 63;
			encodedString.append((char) nextValue);
			binValue >>= 5;
		} 

		binValue += 63;
		encodedString.append((char) binValue);

		return encodedString.toString();
	}

	// If used as part of longer string, add the length of following coordinates
	public static String encodeCoordinate(double coordinates[]) {
		// Each value is encoded on its own, not as a delta from the previous one.
		String ret = "";
		for(double i : coordinates) {
			ret += encodeCoordinate(i);
		}
		return ret;
	}

	// If used as part of longer string, add the length of following coordinates
	public static String encodeCoordinate(List<GeoPoint> coordinates) {
		String ret = "";
		// Each point is stored as a delta from the previous one; the first is measured from (0,
		// 0).
		int prevLat = 0, prevLng = 0;
		for(GeoPoint gp : coordinates) { 
			// Converts microdegrees to 1e-5 units by rounding. Example: 12,345,678 becomes
			// 1,234,568.
			int lat = (int) Math.round(gp.getLatitudeE6()/10.0);
			int lng = (int) Math.round(gp.getLongitudeE6()/10.0);
			ret += encodeCoordinate((lat - prevLat)/1E5);
			ret += encodeCoordinate((lng - prevLng)/1E5);
			prevLat = lat;
			prevLng = lng;
		}
		return ret;
	}

	public static String encodeLevels(int levels[]) {
		StringBuilder levelString = new StringBuilder();
		// Levels outside 0..3 are dropped without output.
		for(int level :  levels) {
			switch(level) {
			case 0:
				levelString.append("?");
				break;
			case 1:
				levelString.append("@");
				break;
			case 2:
				levelString.append("A");
				break;
			case 3:
				levelString.append("B");
				break;
			}
		}
		return levelString.toString();
	}

	public static Integer[] decodeLevels(String encodedLevels) {
		List<Integer> levelList = new ArrayList<Integer>();
		char[] encLevels = encodedLevels.toCharArray();
		// Characters other than '?', '@', 'A' and 'B' are skipped.
		for ( char encLevel : encLevels) {
			if (encLevel == '?') {
				levelList.add(0);
			}
			else if (encLevel == '@') {
				levelList.add(1);
			}
			else if (encLevel == 'A') {
				levelList.add(2);
			}
			else if (encLevel == 'B') {
				levelList.add(3);
			}
		}
		return levelList.toArray(new Integer[0]);
	}


	public static Integer[] decodeCoordinatesToInt(String encodedString, int power) {
		List<Integer> poly = new ArrayList<Integer>();
		int index = 0, len = encodedString.length();
		int lat = 0, lng = 0;
		int b;
		int shift;
		int result;
		// power 5 gives factor 1, keeping 1e-5 units. power 4 gives factor 10, so a decoded
		// 1,234,568 becomes 12,345,680.
		double factor = 100000 / Math.pow(10, power);

		// Pairs must be complete; a cut-off string makes charAt throw
		// StringIndexOutOfBoundsException.
		while (index < len) {
			shift = 0;
			result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// Reverses the sign fold: result 1 gives ~0 = -1, and result 2 gives 1.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			int latitude = (int) ( lat*factor);
			poly.add(latitude);
			int longitude = (int) ( lng*factor);
			poly.add(longitude);
		}
		// The array alternates latitude and longitude.
		return poly.toArray(new Integer[0]);
	}

	public static Double[] decodeCoordinatesToDouble(String encodedString) {
		List<Double> poly = new ArrayList<Double>();
		int index = 0, len = encodedString.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			// Converts the running total from 1e-5 units to degrees.
			double latitude = lat/1E5;
			poly.add(latitude);
			double longitude = lng/1E5;
			poly.add(longitude);
		}
		return poly.toArray(new Double[0]);
	}

	public static Float[] decodeCoordinatesToFloat(String encodedString) {
		List<Float> poly = new ArrayList<Float>();
		int index = 0, len = encodedString.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			float latitude = (float) (lat/1E5);
			poly.add(latitude);
			float longitude = (float) (lng/1E5);
			poly.add(longitude);
		}
		return poly.toArray(new Float[0]);
	}	

	public static List<GeoPoint> decodeCoordinatesToGeoPoint(String encodedString) {
		List<GeoPoint> poly = new ArrayList<GeoPoint>();
		int index = 0, len = encodedString.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			// Converts to microdegrees through a double, and the cast truncates toward zero.
			// Example: 1,234,568 gives 12.34568, then 12,345,680.
			GeoPoint p = new GeoPoint((int)(lat/1E5*1E6), (int)(lng/1E5*1E6));
			poly.add(p);
		}
		return poly;
	}
}
