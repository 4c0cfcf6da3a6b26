/*
 * Holds the read-only and auto-commit flags of a request to start a nested transaction; only the
 * constructor sets them, and its message type writes and reads them.
 */
package be.LORVAFEN.messages;

/**
 * Starts a transaction nested in the current one.
 */
public final class StartSubTransactionMessage extends ServerInputMessage {

	private boolean readOnly;

	private boolean autoCommit;

	StartSubTransactionMessage (StartSubTransactionMessageType type, boolean readOnly, boolean autoCommit) {
		super(type);
		this.readOnly = readOnly;
		this.autoCommit = autoCommit;
	}

	public boolean isReadOnly () {
		return readOnly;
	}

	public boolean isAutoCommit () {
		return autoCommit;
	}
}
