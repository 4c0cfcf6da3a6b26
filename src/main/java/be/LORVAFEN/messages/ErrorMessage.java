package be.LORVAFEN.messages;

/**
 * An error reply from the server. ServerMessage.readMessage throws it as an
 * ErrorMessageException instead of returning it.
 */
public abstract class ErrorMessage extends ServerOutputMessage {

	/**
	 * Package-private, so every error message class lives in this package.
	 */
	ErrorMessage (ErrorMessageType type) {
		super(type);
	}
}
