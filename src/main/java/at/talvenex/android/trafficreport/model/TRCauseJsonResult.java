/*
 * Holds the report cause list parsed from the server's JSON.
 */
package at.talvenex.android.trafficreport.model;

import java.util.List;

public class TRCauseJsonResult {
	
	public List<TRCause> report_causes;

}
