/*
 * Hands out one shared instance of this Jackson factory subclass, creating it on the first
 * request.
 */
package at.talvenex.android.parking.parser;

public class JsonFactory extends org.codehaus.jackson.JsonFactory {
	private static JsonFactory mJsonFactory = null;
	
	public static JsonFactory getInstance() {
		if(JsonFactory.mJsonFactory == null) {
			JsonFactory.mJsonFactory = new JsonFactory();
		}
		return JsonFactory.mJsonFactory;
	}
}
