/*
 * Read-only view of a webcam: its kind, link, position, street details and a map-region test.
 */
package at.talvenex.android.traffic.model;

import com.google.android.maps.GeoPoint;

import java.net.URL;

import pepper.android.map.MapRegion;

public interface TrafficWebcamModel extends TrafficModel {

  /**
   * IMAGEPOLL is what every feed type code except 1 becomes.
   */
  enum WebcamType {
    WEB,
    IMAGEPOLL
  }

  WebcamType getType();

  String getTitle();

  URL getLink();

  Long getInformationId();

  String getTalvenexId();

  GeoPoint getPoint();
  
  String getStreetName();
  
  String getStreetKM();
  
  boolean isInMapRegion(MapRegion region);

}
