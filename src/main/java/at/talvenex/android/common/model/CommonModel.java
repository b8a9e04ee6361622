/*
 * Marker interface grouping this package's model types under the shared Model contract.
 */
package at.talvenex.android.common.model;

import at.talvenex.android.model.Model;

public interface CommonModel extends Model {
}
