/*
 * Read-only view of a QOT: its type, its ordered points, and whether its extent meets a map
 * region.
 */
package at.talvenex.android.traffic.model;

import java.util.List;

import pepper.android.map.MapRegion;

public interface TrafficQotModel extends TrafficModel {
    public TrafficQotTypeModel getType();
    public List<? extends TrafficQotPointModel> getQotPoints();
    public boolean isInMapRegion(MapRegion region);
}
