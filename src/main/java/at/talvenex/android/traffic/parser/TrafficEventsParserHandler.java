/*
 * Single-method callback that receives TrafficInformationImpl objects, one per call.
 */
package at.talvenex.android.traffic.parser;

import at.talvenex.android.traffic.model.TrafficInformationImpl;

public interface TrafficEventsParserHandler {
	void traffic_information(TrafficInformationImpl info);
}
