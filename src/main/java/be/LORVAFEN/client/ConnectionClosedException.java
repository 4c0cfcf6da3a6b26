package be.LORVAFEN.client;

/**
 * The connection failed and has been closed; the cause tells why.
 */
public class ConnectionClosedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionClosedException(final Exception cause) {
		// Takes over the cause's message, so callers see why without unwrapping it.
		super(cause.getMessage(), cause);
	}
}
