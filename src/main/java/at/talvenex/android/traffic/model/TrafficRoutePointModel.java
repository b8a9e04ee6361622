/*
 * Read-only view of one route point: position, owning route and order.
 */
package at.talvenex.android.traffic.model;

import com.google.android.maps.GeoPoint;

public interface TrafficRoutePointModel extends TrafficModel {
	public GeoPoint getGeoPoint();
	public Long getRouteId();
	public Integer getOrdering();
}
