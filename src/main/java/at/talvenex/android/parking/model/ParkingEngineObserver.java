/*
 * Callbacks the engine sends on in-place updates, rebuilt data and errors.
 */
package at.talvenex.android.parking.model;

public interface ParkingEngineObserver {
	public void dataChanged(ParkingDataType type);
	public void dataInvalidated(ParkingDataType type);
	public void onError(ParkingEngine.ParkingEngineError e);
}
