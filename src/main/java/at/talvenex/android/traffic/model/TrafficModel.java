/*
 * Marker interface grouping the traffic models under the general Model type.
 */
package at.talvenex.android.traffic.model;

import at.talvenex.android.model.Model;

public interface TrafficModel extends Model {
}
