package be.LORVAFEN.client;

/**
 * Some attributes of a heading have no setter in the class they are to be set in; the message lists them.
 */
public class SettersMissingException extends Exception {

	private static final long serialVersionUID = 1L;

	public SettersMissingException(final String message) {
		// The message lists the attributes. The class carries no other data.
		super(message);
	}
}
