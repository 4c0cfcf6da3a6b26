package be.LORVAFEN.client;

/**
 * A call that the connection's state does not allow, such as a command on a closed connection.
 */
public class IllegalConnectionStateException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public IllegalConnectionStateException(final String message) {
		// Unchecked, as an IllegalStateException, so callers need not declare it.
		super(message);
	}
}
