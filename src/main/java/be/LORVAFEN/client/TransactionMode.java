package be.LORVAFEN.client;

/**
 * Whether a transaction may change the database.
 */
public enum TransactionMode {

	READONLY, READWRITE;

	public static TransactionMode getTransactionMode(final boolean readOnly) {
		return readOnly ? READONLY : READWRITE;
	}

	public boolean isReadOnly() {
		// Only READONLY counts. DBTransaction.toString prints it as "readonly".
		return this == READONLY;
	}
}
