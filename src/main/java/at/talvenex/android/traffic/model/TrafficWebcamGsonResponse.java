/*
 * Holds the webcam entries parsed from a feed in its single list field.
 */
package at.talvenex.android.traffic.model;

import java.util.List;

public class TrafficWebcamGsonResponse {
  public List<TrafficWebcamImpl.GsonTrafficWebcam> webcams;
}
