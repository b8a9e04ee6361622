/*
 * Read-only view of a traffic report: its identifiers and texts, types, location points, line
 * points and webcams, icon drawables, map-region tests and a start-time check.
 */
package at.talvenex.android.traffic.model;

import android.graphics.drawable.Drawable;

import java.util.List;

import pepper.android.map.MapRegion;

public interface TrafficInformationModel extends TrafficModel {
    public String getTalvenexId();
    public int getId();

    /**
     * In TrafficInformationImpl, isInMapRegion tests a coarse bounding box and
     * isInMapRegionForSure tests individual points.
     */
    public boolean isInMapRegion(MapRegion region);
    public boolean isInMapRegionForSure(MapRegion region);
    public List<? extends TrafficPolyPointModel> getLinePoints();
    public boolean hasLinePoints();

    public String getTitle();
    public String getComment();
    public String getDescription();
    public List<? extends TrafficTypeModel> getTypes();

    public Drawable toDrawable(boolean withPole);
    public Drawable toDrawable(boolean withPole, boolean closed);
    public Drawable toMapMarkerDrawable(boolean closed);

    public List<? extends TrafficLocationModel> getLocations();

    public boolean hasWebcams();
    public List<? extends TrafficWebcamModel> getWebcams();

    String getStreetNumber();

    String getSegment();

    Integer getIsold();

    public boolean isNotYetStarted();

    Long getStartTime();
}
