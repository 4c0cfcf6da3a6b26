package be.LORVAFEN.client;

/**
 * A request that the server or this client refused. For a server error reply, the cause is the
 * {@link ErrorMessageException} that carries the server's error number and text.
 */
public class DBException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBException(final String message) {
		super(message);
	}

	public DBException(final Exception cause) {
		// Takes over the cause's message, so a server error's text shows on this exception itself.
		super(cause.getMessage(), cause);
	}
}
