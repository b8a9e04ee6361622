/*
 * Parser callback that receives a user vehicle as an untyped object.
 */
package at.talvenex.android.assistance.parser;

import at.talvenex.android.common.parser.ParserHandler;

public interface UserVehiclesParserHandler extends ParserHandler {
	void user_vehicle(Object userVehicle);
}
