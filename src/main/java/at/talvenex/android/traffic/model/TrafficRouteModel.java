/*
 * Declares the route operations callers use: start and end addresses requested through a
 * ModelHandler, the bounding region and end points, and region-filtered point and information
 * requests that return a CancelableRequest.
 */
package at.talvenex.android.traffic.model;

import at.talvenex.android.model.CancelableRequest;
import at.talvenex.android.model.ModelHandler;

import com.google.android.maps.GeoPoint;

import pepper.android.map.MapRegion;

public interface TrafficRouteModel extends TrafficModel {
	public void requestStartAddress(ModelHandler callback);
	public void requestEndAddress(ModelHandler callback);
	public MapRegion getBoundingMapRegion();
	public GeoPoint getStartPoint();
	public GeoPoint getEndPoint();
	public CancelableRequest requestLinePointsByMapRegion(MapRegion region, ModelHandler callback);
	public CancelableRequest requestInformationsByMapRegion(MapRegion region, ModelHandler callback);
}
