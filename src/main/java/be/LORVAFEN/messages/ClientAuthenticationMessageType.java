/*
 * Abstract type for the client authentication request: it fixes the public type ID, and each
 * version must build a message from a client ID and a signature.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class ClientAuthenticationMessageType extends ServerInputMessageType {
	
	public final static int MESSAGETYPEID = 404034958;
	
	ClientAuthenticationMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}
	
	public abstract ClientAuthenticationMessage message (String clientID, byte[] signature);
	
}
