/*
 * Reads and writes the 1.0 body of a client authentication message: the client ID as a small UTF
 * string, then the signature as an int length followed by that many bytes. One shared instance,
 * reached through getInstance, parses, serializes and builds these messages, each bound to itself.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ClientAuthenticationMessageTypeV1_0 extends ClientAuthenticationMessageType {

	private static final ClientAuthenticationMessageType instance = new ClientAuthenticationMessageTypeV1_0();

	static ClientAuthenticationMessageType getInstance () {
		return instance;
	}

	private ClientAuthenticationMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		String clientID = MyDataInputStream.getSmallUTFString(in);
		// The length is read first and then exactly that many bytes, the same order
		// typeSpecificToStream writes them in.
		byte[] signature = MyDataInputStream.readExactNumberOfBytes(in, in.readInt());
		return new ClientAuthenticationMessageV1_0(this, clientID, signature);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		// Only the 1.0 message class has the fields this layout needs, so any other message is
		// refused with IllegalArgumentException.
		if (!(message instanceof ClientAuthenticationMessageV1_0))
			throw new IllegalArgumentException();
		ClientAuthenticationMessageV1_0 clientAuthenticationMessageV1_0 = (ClientAuthenticationMessageV1_0)message;
		MyDataOutputStream.writeSmallUTF(clientAuthenticationMessageV1_0.getClientID(), outputStream);
		outputStream.writeInt(clientAuthenticationMessageV1_0.getSignature().length);
		outputStream.write(clientAuthenticationMessageV1_0.getSignature());
	}

	@Override
	public ClientAuthenticationMessage message(String clientID, byte[] signature) {
		return new ClientAuthenticationMessageV1_0(this, clientID, signature);
	}
}
