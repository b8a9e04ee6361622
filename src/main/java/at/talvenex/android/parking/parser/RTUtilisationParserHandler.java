/*
 * Receives GarageRTUtilisation objects one at a time through a single callback.
 */
package at.talvenex.android.parking.parser;

import at.talvenex.android.parking.model.GarageRTUtilisation;

public interface RTUtilisationParserHandler {

	void addRTUtilisation(GarageRTUtilisation rtu);

}
