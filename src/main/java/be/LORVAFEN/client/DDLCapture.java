package be.LORVAFEN.client;

/**
 * Whether the server is asked to capture the DDL that a transaction executes.
 */
public enum DDLCapture {

	CAPTURE, NOCAPTURE;

	public static DDLCapture getDDLCapture(final boolean capture) {
		return capture ? CAPTURE : NOCAPTURE;
	}

	public boolean isCapture() {
		// Only CAPTURE counts as capturing.
		return this == CAPTURE;
	}
}
