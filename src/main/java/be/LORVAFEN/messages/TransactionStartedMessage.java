package be.LORVAFEN.messages;

/**
 * The server's reply to a start of a transaction, with the transaction's ID (-1 in versions that
 * carry none).
 */
public abstract class TransactionStartedMessage extends ServerOutputMessage {

	/**
	 * This is -1 for versions whose body carries no ID.
	 */
	private long transactionID;

	/**
	 * Subclasses pass the ID read from their body, or -1 when their version has none.
	 */
	TransactionStartedMessage (TransactionStartedMessageType type, long transactionID) {
		super(type);
		this.transactionID = transactionID;
	}

	public long getTransactionID () {
		return transactionID;
	}
}
