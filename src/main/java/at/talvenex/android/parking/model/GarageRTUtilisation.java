/*
 * Mutable holder for counts per vehicle type (bus, lorry, passenger car) and for charging
 * stations, together with an id string; the counts stay 0 and the id stays null until their
 * setters are called.
 */
package at.talvenex.android.parking.model;

public class GarageRTUtilisation {

	private int mBus;
	private int mChargingStations;
	private String mId;
	private int mLorry;
	private int mPassengerCar;

	public GarageRTUtilisation() {
	}

	public int getBus() {
		return mBus;
	}

	public void setBus(int bus) {
		mBus = bus;
	}

	public int getChargingStations() {
		return mChargingStations;
	}

	public void setChargingStations(int chargingStations) {
		mChargingStations = chargingStations;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public int getLorry() {
		return mLorry;
	}

	public void setLorry(int lorry) {
		mLorry = lorry;
	}

	public int getPassengerCar() {
		return mPassengerCar;
	}

	public void setPassengerCar(int passengerCar) {
		mPassengerCar = passengerCar;
	}
}
