package at.talvenex.android.parking;

/**
 * Thrown when a singleton is initialised a second time.
 */
public class InitializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
