/*
 * Read-only view of a polyline point: its coordinate, owning information id and sequence position.
 */
package at.talvenex.android.traffic.model;

import com.google.android.maps.GeoPoint;

public interface TrafficPolyPointModel extends TrafficModel {

    public GeoPoint getGeoPoint();

    public long getInformationId();

    public int getOrdering();
}
