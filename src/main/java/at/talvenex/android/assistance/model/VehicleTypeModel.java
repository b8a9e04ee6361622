/*
 * Read-only view of a vehicle type: its name and its model list.
 */
package at.talvenex.android.assistance.model;

import java.util.List;

public interface VehicleTypeModel extends AssistanceModel {
	public String getName();
	public List<? extends VehicleTypeModelModel> getModels();
}
