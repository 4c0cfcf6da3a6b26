/*
 * Reads and writes the 1.0 body of the server hello. In order: the signing algorithm name as a
 * small UTF string, empty for none; a boolean telling whether a cipher follows, then the cipher
 * itself; the major and minor version as shorts; a short count followed by that many alternative
 * signing protocol names. One shared instance parses, serializes and builds these messages.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.security.ProprietaryOrJCECipher;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;

public final class ServerHelloMessageTypeV1_0 extends ServerHelloMessageType {

	private static final ServerHelloMessageType instance = new ServerHelloMessageTypeV1_0();

	static ServerHelloMessageType getInstance () {
		return instance;
	}

	private ServerHelloMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// An empty name means no signing, and no cipher.
		String signingProtocolName = MyDataInputStream.getSmallUTFString(in);
		Signature signingProtocol = null;
		if (signingProtocolName.length() > 0) {
			try {
				// The name is turned into a Signature object; an algorithm the platform does not
				// know ends the read with an IOException wrapping the cause.
				signingProtocol = Signature.getInstance(signingProtocolName);
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
		}
		// The flag decides whether cipher bytes are present at all; when it is false nothing is
		// read for the cipher and it stays null.
		ProprietaryOrJCECipher cryptoProtocol = in.readBoolean() ? ProprietaryOrJCECipher.fromStream(in) : null;
		// Major is read before minor, since Java evaluates constructor arguments left to right,
		// matching the write order below.
		Version version = new Version(in.readShort(), in.readShort());
		int alternativeSigningProtocolCount = in.readShort();
		Set<String> alternativeSigningProtocols = new HashSet<>();
		// The loop runs count times: a count of 2 adds two names, a count of zero or less adds
		// none, and duplicate names collapse in the set.
		while (--alternativeSigningProtocolCount >= 0)
			alternativeSigningProtocols.add(MyDataInputStream.getSmallUTFString(in));
		return new ServerHelloMessage(this, signingProtocol, cryptoProtocol, version, alternativeSigningProtocols);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		if (!(message instanceof ServerHelloMessage))
			throw new IllegalArgumentException();
		ServerHelloMessage serverHelloMessage = (ServerHelloMessage)message;
		// A null signing protocol is sent as the empty name, which the reader turns back into
		// null.
		MyDataOutputStream.writeSmallUTF(serverHelloMessage.getSigningProtocol() == null ? "" : serverHelloMessage.getSigningProtocol().getAlgorithm(), outputStream); //$NON-NLS-1$
		outputStream.writeBoolean(serverHelloMessage.getCryptoProtocol() != null);
		// The cipher bytes follow only when the flag just written is true, as the reader expects.
		if (serverHelloMessage.getCryptoProtocol() != null)
			serverHelloMessage.getCryptoProtocol().toStream(outputStream);
		outputStream.writeShort(serverHelloMessage.getVersion().getMajorVersion());
		outputStream.writeShort(serverHelloMessage.getVersion().getMinorVersion());
		outputStream.writeShort(serverHelloMessage.getAlternativeSigningProtocols().size());
		for (String alternativeSigningProtocol : serverHelloMessage.getAlternativeSigningProtocols())
			MyDataOutputStream.writeSmallUTF(alternativeSigningProtocol, outputStream);
	}

	@Override
	public ServerHelloMessage message(Signature signingProtocol, ProprietaryOrJCECipher cryptoProtocol, Version version, Set<String> alternativeSigningProtocols) {
		return new ServerHelloMessage(this, signingProtocol, cryptoProtocol, version, alternativeSigningProtocols);
	}
}
