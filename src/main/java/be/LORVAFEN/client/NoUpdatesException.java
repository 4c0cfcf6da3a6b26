package be.LORVAFEN.client;

/**
 * An object has no changed values since its pre-update state, so there is nothing to update.
 */
public class NoUpdatesException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoUpdatesException(final String message) {
		// AbstractUpdatableDBObject passes the upper-cased relvar name as the message.
		super(message);
	}
}
