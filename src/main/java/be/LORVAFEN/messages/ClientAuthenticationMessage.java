package be.LORVAFEN.messages;

/**
 * The client's ID and its signature over the ID's writeSmallUTF bytes.
 */
public abstract class ClientAuthenticationMessage extends ServerInputMessage {

	private String clientID;

	private byte[] signature;

	ClientAuthenticationMessage (ClientAuthenticationMessageType type, String clientID, byte[] signature) {
		super(type);
		this.clientID = clientID;
		this.signature = signature;
	}

	public String getClientID () {
		return clientID;
	}

	/**
	 * Returns the held array, not a copy, so changing it changes the message.
	 */
	public byte[] getSignature () {
		return signature;
	}
}
