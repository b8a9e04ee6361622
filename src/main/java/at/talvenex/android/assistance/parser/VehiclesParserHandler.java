/*
 * Parser callback that receives a vehicle type as an untyped object.
 */
package at.talvenex.android.assistance.parser;

import at.talvenex.android.common.parser.ParserHandler;

public interface VehiclesParserHandler extends ParserHandler {
	void vehicleType(Object vehicle);
}
