/*
 * Orders traffic models alphabetically with a German collator, using the street number for
 * information models and the title for webcams.
 */
package at.talvenex.android.traffic.util;

import at.talvenex.android.traffic.model.TrafficInformationModel;
import at.talvenex.android.traffic.model.TrafficModel;
import at.talvenex.android.traffic.model.TrafficWebcamModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class TINameComparator implements Comparator<TrafficModel> {

	/**
	 * The locale-aware collator orders umlauts and case by German rules, not by raw char values.
	 */
	private Collator mCollator = Collator.getInstance(Locale.GERMAN);
	
	@Override
	public int compare(TrafficModel trafficmodel1, TrafficModel trafficmodel2) {
		
		String text1 = null;
		if (trafficmodel1 instanceof TrafficInformationModel) {
			text1 = ((TrafficInformationModel)trafficmodel1).getStreetNumber();
		} else if (trafficmodel1 instanceof TrafficWebcamModel) {
			text1 = ((TrafficWebcamModel)trafficmodel1).getTitle();
		}

		String text2 = null;
		if (trafficmodel2 instanceof TrafficInformationModel) {
			text2 = ((TrafficInformationModel)trafficmodel2).getStreetNumber();
		} else if (trafficmodel2 instanceof TrafficWebcamModel) {
			text2 = ((TrafficWebcamModel)trafficmodel2).getTitle();
		}
		
		// Missing text, whether from another model type or a null value, sorts after every present
		// text; two missing texts compare equal.
		return (text1 == null && text2 == null)? 0 : (text1 == null) ? 1 : (text2 == null) ? -1 : mCollator.compare(text1, text2);
	}
}
