/*
 * Read-only view of a traffic type: its importance and its enum kind.
 */
package at.talvenex.android.traffic.model;

public interface TrafficTypeModel extends TrafficModel {

  int getImportance();

  Type getType();

  enum Type {
    TRAFFIC_JAM_AND_PROBLEM,
    TRAFFIC_BLOCK,
    SNOW_CHAINS,
    CONSTRUCTION,
    WEBCAM
  }

}
