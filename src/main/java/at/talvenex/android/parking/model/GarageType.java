package at.talvenex.android.parking.model;

import com.google.gson.annotations.SerializedName;

/**
 * A garage type as listed under parking_site_types; garages name it by id in
 * parking_site_type_id.
 */
public class GarageType {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
