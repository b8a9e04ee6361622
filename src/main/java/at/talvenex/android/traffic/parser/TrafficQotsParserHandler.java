/*
 * Single-method callback that receives TrafficQotImpl objects, one per call.
 */
package at.talvenex.android.traffic.parser;

import at.talvenex.android.traffic.model.TrafficQotImpl;

public interface TrafficQotsParserHandler {
	void traffic_qot(TrafficQotImpl qot);
}
