/*
 * A request that can be asked to stop through cancel, which returns a boolean.
 */
package at.talvenex.android.model;

public interface CancelableRequest extends Request {

	public boolean cancel();
	
}
