package be.LORVAFEN.messages;

/**
 * A commit or a rollback of a transaction's changes, without ending it.
 */
public abstract class CommitRollbackMessage extends ServerInputMessage {

	/**
	 * True commits and false rolls back. The transaction stays open either way.
	 */
	private boolean commit;

	private long transactionID;

	CommitRollbackMessage (CommitRollbackMessageType type, boolean commit, long transactionID) {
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
