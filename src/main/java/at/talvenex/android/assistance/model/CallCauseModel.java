/*
 * Read-only view of a call cause: its title and call method.
 */
package at.talvenex.android.assistance.model;

public interface CallCauseModel extends AssistanceModel {
	public String getTitle();
	public String getCallMethod();
}
