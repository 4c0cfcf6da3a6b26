/*
 * Singleton V1_0 codec for the client hello. Reading and writing use the same field order: a short
 * count followed by the signature protocol names, a short count followed by the encryption
 * protocol names, an eight-byte idle time, then the major and minor version as shorts. Reading
 * fills HashSets, so a name repeated on the wire becomes one entry, and writing takes each count
 * from the set size.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ClientHelloMessageTypeV1_0 extends ClientHelloMessageType {

	private static final ClientHelloMessageType instance = new ClientHelloMessageTypeV1_0();
	
	static ClientHelloMessageType getInstance () {
		return instance;
	}
	
	private ClientHelloMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// The count is a signed short. The pre-decrement loop runs exactly count times: for 2 it
		// runs with 1 and then 0. It does not run at all for zero or a negative count.
		int clientSignatureProtocolCount = in.readShort();
		HashSet<String> clientSignatureProtocols = new HashSet<>();
		while (--clientSignatureProtocolCount >= 0) {
			// Each name arrives as a character length and a byte length, both shorts, and
			// getUTFString then uses these to read the name from the stream.
			short charLength = in.readShort();
			short byteLength = in.readShort();
			clientSignatureProtocols.add(MyDataInputStream.getUTFString(in, charLength, byteLength));
		}
		int clientEncryptionProtocolCount = in.readShort();
		HashSet<String> clientEncryptionProtocols = new HashSet<>();
		while (--clientEncryptionProtocolCount >= 0) {
			short charLength = in.readShort();
			short byteLength = in.readShort();
			clientEncryptionProtocols.add(MyDataInputStream.getUTFString(in, charLength, byteLength));
		}
		// idleTime
		long idleTime = in.readLong();
		short majorClientLorvaFenVersion = in.readShort();
		short minorClientLorvaFenVersion = in.readShort();
		// The version is rebuilt from the two shorts in major, minor order, which matches the
		// order the writer uses.
		return new ClientHelloMessageV1_0(this, clientSignatureProtocols, clientEncryptionProtocols, idleTime,
				new Version(majorClientLorvaFenVersion, minorClientLorvaFenVersion));
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		// This type writes only V1_0 hello messages; any other class is rejected before a byte is
		// written.
		if (!(message instanceof ClientHelloMessageV1_0))
			throw new IllegalArgumentException();
		ClientHelloMessageV1_0 clientHelloMessageV1_0 = (ClientHelloMessageV1_0)message;
		// client signature protocols /////////////////////////////////////////////////////////////////////
		Set<String> clientSignatureProtocols = clientHelloMessageV1_0.getClientSignatureProtocolNames();
		// The count goes out as a short, so a set can hold at most 32767 names if the reader's
		// signed count is to match.
		outputStream.writeShort(clientSignatureProtocols.size());
		Iterator<String> i_clientSignatureProtocols = clientSignatureProtocols.iterator();
		while (i_clientSignatureProtocols.hasNext()) {
			String clientSignatureProtocol = i_clientSignatureProtocols.next();
			// writeSmallUTF must produce the layout the reader expects: the char length, then the
			// byte length, then the name.
			MyDataOutputStream.writeSmallUTF(clientSignatureProtocol, outputStream);
		}
		// client encryption protocols ///////////////////////////////////////////////////////////////////
		Set<String> clientEncryptionProtocols = clientHelloMessageV1_0.getClientCryptoProtocolNames();
		outputStream.writeShort(clientEncryptionProtocols.size());
		Iterator<String> i_clientEncryptionProtocols = clientEncryptionProtocols.iterator();
		while (i_clientEncryptionProtocols.hasNext()) {
			String clientEncryptionProtocol = i_clientEncryptionProtocols.next();
			MyDataOutputStream.writeSmallUTF(clientEncryptionProtocol, outputStream);
		}
		// idleTime ////////////////////////////////////////////////////////////////////////////////////////////////////
		outputStream.writeLong(clientHelloMessageV1_0.getIdleTime());
		// Client LorvaFen version ///////////////////////////////////////////////////////////////////////////////////
		outputStream.writeShort(clientHelloMessageV1_0.getClientLorvaFenVersion().getMajorVersion());
		outputStream.writeShort(clientHelloMessageV1_0.getClientLorvaFenVersion().getMinorVersion());
	}

	@Override
	public ClientHelloMessage message(Set<String> signatureAlgorithmNames, Set<String> encryptionProtocolNames,
			long requestConnectionIdleTime, Version version) {
		return new ClientHelloMessageV1_0(this, signatureAlgorithmNames, encryptionProtocolNames, requestConnectionIdleTime, version);
	}

}
