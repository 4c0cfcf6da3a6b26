package be.LORVAFEN.client;

/**
 * A class that tuples are to be turned into has no public constructor without arguments.
 */
public class ConstructorMissingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConstructorMissingException(final String message) {
		// The message is kept as given. Nothing is formatted here.
		super(message);
	}
}
