/*
 * Distinguishes the two kinds of parking data: garages and parking zones.
 */
package at.talvenex.android.parking.model;

public enum ParkingDataType {
    GARAGE,
    PARKING_ZONE
}
