/*
 * Overlay item that carries a TrafficInformationModel for tap dispatch. The model constructor
 * gives it empty title and snippet. The plain three-argument constructor leaves the model null.
 */
package at.talvenex.android.traffic.map;

import at.talvenex.android.traffic.model.TrafficInformationModel;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class TrafficOverlayItem extends OverlayItem {

	private TrafficInformationModel mTrafficInformation;
	
	public TrafficOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
	
	 public TrafficOverlayItem(GeoPoint point, TrafficInformationModel tIT) {
		 	this(point, "", "");
			// The model is set after delegating, so getTrafficInformation returns null for items
			// built with the three-argument constructor.
			this.mTrafficInformation = tIT;

		}

	 public TrafficInformationModel getTrafficInformation(){
		 return this.mTrafficInformation;
	 }
	
}
