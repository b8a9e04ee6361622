package at.talvenex.android.parking.model;

import java.util.List;

/**
 * Container class that will hold the outermost object holding 
 * lists of garages and garage types.
 *
 */
public class ParkingGaragesJsonResponse {
	/**
	 * Field names serve as the JSON keys, since no SerializedName is given.
	 */
	public List<GarageType> parking_site_types; 
	public List<JsonGarages> parking_sites;
}
