/*
 * Read-only view of a QOT point: owning QOT id, coordinate and order.
 */
package at.talvenex.android.traffic.model;

import com.google.android.maps.GeoPoint;

public interface TrafficQotPointModel extends TrafficModel {
    public long getQotId();

    public GeoPoint getGeoPoint();

    public int getOrdering();
}
