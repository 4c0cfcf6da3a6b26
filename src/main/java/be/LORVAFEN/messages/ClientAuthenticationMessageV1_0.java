/*
 * V1_0 client authentication message, which passes the type, client ID and signature straight to
 * its base.
 */
package be.LORVAFEN.messages;

final class ClientAuthenticationMessageV1_0 extends ClientAuthenticationMessage {
	
	ClientAuthenticationMessageV1_0 (ClientAuthenticationMessageTypeV1_0 type, String clientID, byte[] signature) {
		super(type, clientID, signature);
	}

}
