/*
 * Contract for persistable records: save reports through a handler, and get_id returns the row id.
 */
package at.talvenex.android.model;

public interface Model {

	public void save(ModelHandler callback);

	public Long get_id();

}
