/*
 * Carries a server error reply: its text becomes the exception message, and the reply itself stays
 * reachable.
 */
package be.LORVAFEN.client;

import be.LORVAFEN.messages.ErrorMessage;

/**
 * The server answered with an error message.
 */
public class ErrorMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Being transient, it is not serialized and is null after deserialization.
	 */
	private final transient ErrorMessage errorMessage;

	public ErrorMessageException(final ErrorMessage errorMessage) {
		super(errorMessage.toString());
		this.errorMessage = errorMessage;
	}

	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}
}
