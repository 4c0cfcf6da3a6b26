/*
 * V1_0 client hello value, created by ClientHelloMessageTypeV1_0 both when decoding and through
 * its message() factory. Every field is handed to the base class.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.util.Set;

final class ClientHelloMessageV1_0 extends ClientHelloMessage {
	
	ClientHelloMessageV1_0 (ClientHelloMessageTypeV1_0 type, Set<String> clientSignatureProtocols, Set<String> clientEncryptionProtocols, long idleTime, Version clientLorvaFenVersion) {
		super(type, clientSignatureProtocols, clientEncryptionProtocols, idleTime, clientLorvaFenVersion);
	}

}
