/*
 * Read-only view of one ordered point belonging to a traffic report.
 */
package at.talvenex.android.traffic.model;

import com.google.android.maps.GeoPoint;

public interface TrafficLocationModel extends TrafficModel
{
    public long getInformationId();
    public int getOrdering();
    public GeoPoint getGeoPoint();
}
