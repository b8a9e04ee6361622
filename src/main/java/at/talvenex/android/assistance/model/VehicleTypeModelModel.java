/*
 * Read-only view of a vehicle type model: its external id, description and vehicle type id.
 */
package at.talvenex.android.assistance.model;

public interface VehicleTypeModelModel extends AssistanceModel {

	String getExternalId();

	String getDescription();

	Long getVehicleTypeId();

}
