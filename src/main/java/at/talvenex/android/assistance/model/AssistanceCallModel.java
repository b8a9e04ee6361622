/*
 * Declares the contract for an assistance call: field accessors, a validity check that names
 * missing required inputs, and three operations that send, poll and cancel the call through a
 * ModelHandler. Status is set as a raw string but read back as an AssistanceCallState, so
 * implementations map between the two.
 */
package at.talvenex.android.assistance.model;

import at.talvenex.android.model.ModelHandler;

import java.net.URL;
import java.util.List;

public interface AssistanceCallModel extends AssistanceModel {
	/**
	 * Identifies the inputs that checkValidity reports as missing or out of range.
	 */
	public enum RequiredFields {
		PHONE,
		POS_LAT,
		POS_LON,
		FIRST_NAME,
		LAST_NAME,
		CAR_LICENCE_DATE,
		CAUSE_ID,
		CAR_MAKE,
		CAR_TYPE,
		CAR_NUMBERPLATE,
		SMS
	}

	/**
	 * Coarse call states; STATE_UNKNOWN covers any status string an implementation does not
	 * recognise.
	 */
	public enum AssistanceCallState {
		STATE_UNKNOWN,
		STATE_OPEN,
		STATE_ON_THE_WAY,
		STATE_ARRIVED,
		STATE_FINISHED,
		STATE_CANCELLED
	}
	
	public long getTALVENEXId();
	public void setTALVENEXId(long id);
	public String getPhone();
	public void setPhone(String str);
	public String getPLZ();
	public void setPLZ(String str);
	public double getLatitude();
	public void setLatitude(double val);
	public double getLongitude();
	public void setLongitude(double val);
	public String getPosComment();
	public void setPosComment(String str);
	public String getPosStreet();
	public void setPosStreet(String str);
	public String getPosPLZ();
	public void setPosPLZ(String str);
	public String getPosCity();
	public void setPosCity(String str);
	public String getPosCountry();
	public void setPosCountry(String str);
	public int getCauseId();
	public void setCauseId(int val);
	public String getCauseTitle();
	public void setCauseTitle(String str);
	public String getCauseComment();
	public void setCauseComment(String str);
	public String getCarMake();
	public void setCarMake(String str);
	public String getCarType();
	public void setCarType(String str);
	public String getCarColor();
	public void setCarColor(String str);
	public String getCarNumberplate();
	public void setCarNumberplate(String str);
	public String getRemark();
	public void setRemark(String str);
	public boolean usesSMS();
	public void useSMS(boolean use);
	public int getEta();
	public void setEta(int eta);
	public AssistanceCallState getCallStatus();
	/**
	 * Takes the raw status text, unlike getCallStatus, which returns the mapped enum.
	 */
	public void setCallStatus(String str);
	public String getStatusText();
	public void setStatusText(String str);
	public boolean isCancelable();
	public void setCancelable(boolean cancelable);
	public long getTimestamp();
	public void setTimestamp(long val);
	public boolean getEntitlement();
	public void setEntitlement(boolean entitled);
	public String getSalutation();
	public void setSalutation(String sal);
	public String getFirstName();
	public void setFirstName(String name);
	public String getLastName();
	public void setLastName(String name);
	public String getCarVIN();
	public void setCarVIN(String vin);
	public long getCarLicenceDate();
	public void setCarLicenceDate(long date);
	public String getAssistanceNumber();
	public void setAssistanceNumber(String number);
	public URL getReboundWebAddress();
	public void setReboundWebAddress(URL url);
	/**
	 * Returns an empty list when every check passes.
	 */
	public List<RequiredFields> checkValidity();
	public void sendToTalvenex(ModelHandler modelHandler);
	public void pollStatus(ModelHandler modelHandler);
	/**
	 * Returns whether a status poll was actually cancelled.
	 */
	public boolean cancelStatusPoll();
	public void cancel(ModelHandler modelHandler, long cancelId);
}
