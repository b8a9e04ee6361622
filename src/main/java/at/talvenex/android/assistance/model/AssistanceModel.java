/*
 * Marker interface grouping the assistance models; it declares nothing beyond Model.
 */
package at.talvenex.android.assistance.model;

import at.talvenex.android.model.Model;

public interface AssistanceModel extends Model {

}
