package be.LORVAFEN.client;

/**
 * An attribute name that is already in the heading.
 */
public class DuplicateException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateException(final String message) {
		// Heading passes the formatted text that names the duplicated attribute.
		super(message);
	}
}
