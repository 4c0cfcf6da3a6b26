package be.LORVAFEN.messages;

import be.LORVAFEN.client.DDLCapture;

/**
 * Starts a transaction, for a user when userID is not empty: the user is either vouched for by the
 * client, or proven by a signature over the user ID's writeSmallUTF bytes.
 */
public final class StartTransactionMessage extends ServerInputMessage {

	/**
	 * This is empty when the transaction is started for no user.
	 */
	private String userID;

	private boolean userAuthenticatedByClient;

	private String signatureAlgorithm;

	/**
	 * A signature over the writeSmallUTF bytes of userID, made with signatureAlgorithm. It is used
	 * when the client does not vouch for the user.
	 */
	private byte[] signature;

	private boolean readOnly;

	private boolean autoCommit;

	/**
	 * On the wire this is only its capture flag.
	 */
	private DDLCapture ddlCapture;

	StartTransactionMessage (StartTransactionMessageType type, String userID, boolean userAuthenticatedByClient, String signatureAlgorithm, byte[] signature, boolean readOnly, boolean autoCommit, DDLCapture ddlCapture) {
		super(type);
		this.userID = userID;
		this.userAuthenticatedByClient = userAuthenticatedByClient;
		this.signatureAlgorithm = signatureAlgorithm;
		this.signature = signature;
		this.readOnly = readOnly;
		this.autoCommit = autoCommit;
		this.ddlCapture = ddlCapture;
	}

	public String getUserID () {
		return userID;
	}

	public boolean isUserAuthenticatedByClient () {
		return userAuthenticatedByClient;
	}

	public String getSignatureAlgorithm () {
		return signatureAlgorithm;
	}

	public byte[] getSignature () {
		return signature;
	}

	public boolean isReadOnly () {
		return readOnly;
	}

	public boolean isAutoCommit () {
		return autoCommit;
	}

	public DDLCapture getDDLCapture () {
		return ddlCapture;
	}
}
