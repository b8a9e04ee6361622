/*
 * Exposes the lifecycle phase an activity last recorded, as one enum value.
 */
package pepper.android.app;

public interface ActivityStateTrackable {
	public enum ActivityState {
		INITIALIZER, CONSTRUCTED, CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}
	public ActivityState getState();
}
