package be.LORVAFEN.messages;

/**
 * A command for the server's monitor, for a user when userID is not empty: the user is either
 * vouched for by the client, or proven by a signature over the user ID's writeSmallUTF bytes.
 */
public final class ExecuteMonitorCommandMessage extends ServerInputMessage {

	private String command;

	private byte[] signature;

	private String signatureAlgorithmName;

	private boolean userIDAuthenticatedByClient;

	private String userID;

	/**
	 * For the V1_0 writer the signature must not be null, since its length is written.
	 */
	ExecuteMonitorCommandMessage (ExecuteMonitorCommandMessageType type, String command, byte[] signature, String signatureAlgorithmName, boolean userIDAuthenticatedByClient, String userID) {
		super(type);
		this.command = command;
		this.signature = signature;
		this.signatureAlgorithmName = signatureAlgorithmName;
		this.userIDAuthenticatedByClient = userIDAuthenticatedByClient;
		this.userID = userID;
	}

	public String getCommand () {
		return command;
	}

	public byte[] getSignature () {
		return signature;
	}

	public String getSignatureAlgorithmName () {
		return signatureAlgorithmName;
	}

	public boolean isUserIDAuthenticatedByClient () {
		return userIDAuthenticatedByClient;
	}

	public String getUserID () {
		return userID;
	}
}
