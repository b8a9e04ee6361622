/*
 * Response wrapper holding a list of named zone groups, each containing ParkingZone model objects
 * directly.
 */
package at.talvenex.android.parking.model;

import java.util.List;

public class JsonParkingZonesResponse {

    public List<JsonParkingZone> parking_zones;

    public static class JsonParkingZone {

        public String id;
        public String name;
        public List<ParkingZone> zones;
    }
}
