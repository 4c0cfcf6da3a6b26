/*
 * Base of the server hello message types: fixes their shared type ID and leaves building a message
 * from signing protocol, cipher, version and alternative signing protocol names to each version.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.security.ProprietaryOrJCECipher;

import java.security.Signature;
import java.util.Set;

public abstract class ServerHelloMessageType extends ServerOutputMessageType {

	public final static int MESSAGETYPEID = -1413809457;

	ServerHelloMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract ServerHelloMessage message (Signature signingProtocol, ProprietaryOrJCECipher cryptoProtocol, Version version, Set<String> alternativeSigningProtocols);
}
