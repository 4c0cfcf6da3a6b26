package be.LORVAFEN.messages;

/**
 * Ends a transaction and the ones nested in it, committing or rolling back its changes.
 */
public final class EndTransactionMessage extends ServerInputMessage {

	private boolean commit;

	private long transactionID;

	/**
	 * Package-private: code outside this package gets one from an EndTransactionMessageType.
	 */
	EndTransactionMessage (EndTransactionMessageType type, boolean commit, long transactionID) {
		super(type);
		this.commit = commit;
		this.transactionID = transactionID;
	}

	public boolean isCommit () {
		return commit;
	}

	/**
	 * @return the transaction, -1 for the innermost one.
	 */
	public long getTransactionID () {
		return transactionID;
	}
}
