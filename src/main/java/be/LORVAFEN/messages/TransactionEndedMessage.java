package be.LORVAFEN.messages;

/**
 * The server's reply to the end of a transaction. Carries no data.
 */
public final class TransactionEndedMessage extends ServerOutputMessage {

	/**
	 * The body is empty, so the type alone makes the message.
	 */
	TransactionEndedMessage (TransactionEndedMessageType type) {
		super(type);
	}
}
