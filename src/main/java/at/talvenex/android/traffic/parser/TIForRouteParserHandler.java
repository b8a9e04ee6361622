/*
 * Single-method callback that receives id strings, one per call.
 */
package at.talvenex.android.traffic.parser;

public interface TIForRouteParserHandler {
	void new_id(String id);
}
