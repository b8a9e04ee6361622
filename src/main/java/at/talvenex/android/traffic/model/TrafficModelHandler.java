/*
 * A subclass of ModelHandler that declares no members of its own.
 */
package at.talvenex.android.traffic.model;

import at.talvenex.android.model.ModelHandler;

public class TrafficModelHandler extends ModelHandler {
}
