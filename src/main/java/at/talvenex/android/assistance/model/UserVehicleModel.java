/*
 * Read-only view of a user vehicle: number plate, make, model, category, first registration date
 * and colour.
 */
package at.talvenex.android.assistance.model;

import java.util.Date;

public interface UserVehicleModel extends AssistanceModel {
	public String getNumberPlate_DistrictCode();
	public String getNumberPlate_RegistrationNumber();
	public Long getMake_Id();
	public String getMake_Name();
	public Long getModel_Id();
	public String getModel_Name();
	public String getCategory_Id();
	public String getCategory_Description();
	public Date getFirstRegistrationDate();
	public String getColor();
}
