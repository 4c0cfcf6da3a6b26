/*
 * Abstract type for the client hello: it fixes the public type ID, and each version's message()
 * builds a hello from the two protocol-name sets, an idle time and a version.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.util.Set;

public abstract class ClientHelloMessageType extends ServerInputMessageType {
	
	public final static int MESSAGETYPEID = -1413809458;
	
	ClientHelloMessageType(Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract ClientHelloMessage message (Set<String> signatureAlgorithmNames, Set<String> encryptionProtocolNames, long requestConnectionIdleTime, Version clientLorvaFenVersion);

}
