package be.LORVAFEN.client;

/**
 * A transaction on a connection; nested transactions have their parent. Commands go through the
 * connection, which runs them in its innermost transaction.
 */
public final class DBTransaction {

	private final String userID;

	private final boolean autoCommit;

	private final DBConnection connection;

	private final DBTransaction parentTransaction;

	private final long transactionID;

	private final TransactionMode transactionMode;

	DBTransaction(final String userID, final boolean autoCommit, final DBConnection connection, final long transactionID, final TransactionMode transactionMode) {
		this.userID = userID;
		this.autoCommit = autoCommit;
		this.connection = connection;
		// A top-level transaction has no parent.
		this.parentTransaction = null;
		this.transactionID = transactionID;
		this.transactionMode = transactionMode;
	}

	DBTransaction(final DBTransaction parentTransaction, final boolean autoCommit, final long transactionID, final TransactionMode transactionMode) {
		// A nested transaction shares its parent's user and connection. Only auto-commit, ID and
		// mode are its own.
		this.userID = parentTransaction.userID;
		this.autoCommit = autoCommit;
		this.connection = parentTransaction.connection;
		this.parentTransaction = parentTransaction;
		this.transactionID = transactionID;
		this.transactionMode = transactionMode;
	}

	public long getTransactionID() {
		return transactionID;
	}

	public DBTransaction getParentTransaction() {
		return parentTransaction;
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void commit() throws ConnectionClosedException {
		// No transaction ID is passed, unlike rollback and endTransaction.
		connection.verifyStateAndSendCommitMessage();
	}

	/**
	 * Drops the changes made since the last commit; the transaction goes on.
	 */
	public void rollback() throws ConnectionClosedException {
		connection.verifyStateAndSendRollbackMessage(transactionID);
	}

	/**
	 * Ends this transaction and those nested in it.
	 */
	public void endTransaction(final boolean commit) throws ConnectionClosedException {
		connection.verifyStateAndSendEndTransactionMessage(commit, transactionID);
	}

	public AbstractRelation execDmlCommand(final String cmd) throws DBException, ConnectionClosedException {
		// Goes straight to the connection, so this transaction's autoCommit flag plays no part
		// here.
		return connection.execDmlCommand(cmd);
	}

	/**
	 * Sends the command in the message type of its own, in this transaction's auto-commit mode.
	 */
	public AbstractRelation execDmlCommand(final ServerCommand cmd) throws DBException, ConnectionClosedException {
		try {
			final AbstractRelation result = connection.verifyStateAndSendExecDmlCommandMessage(cmd);
			// The commit is sent only after the command returned. If the command throws, nothing
			// is committed here.
			if (autoCommit) connection.sendCommitMessage();
			return result;
		} catch (final ErrorMessageException e) {
			// The server's error message becomes the cause of the DBException.
			throw new DBException(e);
		}
	}

	public AbstractRelation execDmlCommandAndEndTransaction(final String cmd) throws DBException, ConnectionClosedException {
		// If the command throws, endTransaction is not reached.
		final AbstractRelation response = execDmlCommand(cmd);
		endTransaction(true);
		return response;
	}

	/**
	 * Starts a transaction nested in this one.
	 */
	public DBTransaction startTransaction(final boolean autoCommit, final TransactionMode transactionMode) throws ConnectionClosedException, ErrorMessageException {
		return connection.verifyStateAndSendStartNestedTransactionMessage(autoCommit, transactionMode);
	}

	public String toString() {
		// For example "DBTransaction(12 U1 autocommit readonly)". An empty user ID is left out.
		return "DBTransaction(" + transactionID + (userID.length() > 0 ? " " + userID : "") + (autoCommit ? " autocommit" : "") + (transactionMode.isReadOnly() ? " readonly" : "") + ')'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}
}
