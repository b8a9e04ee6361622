/*
 * Read-only view of a cancel cause, exposing just its title.
 */
package at.talvenex.android.assistance.model;

public interface CancelCauseModel extends AssistanceModel {
	public String getTitle();
}
