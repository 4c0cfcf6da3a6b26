package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.security.ProprietaryOrJCECipher;

import java.security.Signature;
import java.util.Set;

/**
 * The server's answer to the client hello: the protocol the client signs its messages with (null
 * for none), the cipher for every later message (null for none), the version both speak, and the
 * signing protocols the server can check user signatures with.
 */
public final class ServerHelloMessage extends ServerOutputMessage {

	/**
	 * Null when the client does not sign. It goes on the wire as an empty name.
	 */
	private Signature signingProtocol;

	/**
	 * Null when later messages are not enciphered.
	 */
	private ProprietaryOrJCECipher cryptoProtocol;

	private Version version;

	/**
	 * The count is written as a short, so at most 32767 names read back correctly.
	 */
	private Set<String> alternativeSigningProtocols;

	ServerHelloMessage (ServerHelloMessageType type, Signature signingProtocol, ProprietaryOrJCECipher cryptoProtocol, Version version, Set<String> alternativeSigningProtocols) {
		super(type);
		this.signingProtocol = signingProtocol;
		this.cryptoProtocol = cryptoProtocol;
		this.version = version;
		this.alternativeSigningProtocols = alternativeSigningProtocols;
	}

	public Signature getSigningProtocol () {
		return signingProtocol;
	}

	public ProprietaryOrJCECipher getCryptoProtocol () {
		return cryptoProtocol;
	}

	public Version getVersion () {
		return version;
	}

	public Set<String> getAlternativeSigningProtocols () {
		return alternativeSigningProtocols;
	}
}
