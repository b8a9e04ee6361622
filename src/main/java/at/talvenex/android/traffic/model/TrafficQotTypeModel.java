/*
 * Exposes a QOT type as one of three fixed Type values.
 */
package at.talvenex.android.traffic.model;

public interface TrafficQotTypeModel extends TrafficModel {

    public static enum Type {
        FREE, HEAVY, JAM
    }

    public Type getType();
}
