/*
 * Holds the contents of a client hello: the set of signature protocol names, the set of crypto
 * protocol names, an idle time and the client's product version. All values are fixed at
 * construction and exposed only through getters. The sets are kept by the reference passed in, so
 * later changes to those sets show through the getters.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.util.Set;

public abstract class ClientHelloMessage extends ServerInputMessage {
	
	private Set<String> clientSignatureProtocolNames;
	private Set<String> clientCryptoProtocolNames;
	private long idleTime;
	private Version clientLorvaFenVersion;
	
	ClientHelloMessage (ClientHelloMessageType type, Set<String> clientSignatureProtocols, Set<String> clientEncryptionProtocols, long idleTime, Version clientLorvaFenVersion) {
		super(type);
		this.clientSignatureProtocolNames = clientSignatureProtocols;
		this.clientCryptoProtocolNames = clientEncryptionProtocols;
		this.idleTime = idleTime;
		this.clientLorvaFenVersion = clientLorvaFenVersion;
	}

	public Set<String> getClientCryptoProtocolNames() {
		return clientCryptoProtocolNames;
	}

	public Set<String> getClientSignatureProtocolNames() {
		return clientSignatureProtocolNames;
	}
	
	public Version getClientLorvaFenVersion () {
		return this.clientLorvaFenVersion;
	}

	public long getIdleTime() {
		return idleTime;
	}
	
}
