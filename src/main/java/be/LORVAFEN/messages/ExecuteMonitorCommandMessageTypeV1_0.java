/*
 * Reads and writes the 1.0 body of a monitor command message. The fields go in a fixed order: the
 * command as a big UTF string, the signature as an int length and that many bytes, the algorithm
 * name as a small UTF string, the client-vouching flag, then the user ID as a small UTF string.
 * Reader and writer must keep this order in step. One shared instance parses, serializes and
 * builds these messages.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExecuteMonitorCommandMessageTypeV1_0 extends ExecuteMonitorCommandMessageType {

	private static final ExecuteMonitorCommandMessageType instance = new ExecuteMonitorCommandMessageTypeV1_0();

	static ExecuteMonitorCommandMessageType getInstance () {
		return instance;
	}

	private ExecuteMonitorCommandMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		String command = MyDataInputStream.getBigUTFString(in);
		// The int gives the count of signature bytes that follow; e.g. a length of 3 makes the
		// next three bytes the signature, and the algorithm name starts right after them.
		byte[] signature = MyDataInputStream.readExactNumberOfBytes(in, in.readInt());
		String signatureAlgorithmName = MyDataInputStream.getSmallUTFString(in);
		boolean userIDAuthenticatedByClient = in.readBoolean();
		// The user ID is read last, as the final argument, after the vouching flag.
		return new ExecuteMonitorCommandMessage(this, command, signature, signatureAlgorithmName, userIDAuthenticatedByClient, MyDataInputStream.getSmallUTFString(in));
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		if (!(message instanceof ExecuteMonitorCommandMessage))
			throw new IllegalArgumentException();
		ExecuteMonitorCommandMessage executeMonitorCommandMessage = (ExecuteMonitorCommandMessage)message;
		MyDataOutputStream.writeBigUTF(executeMonitorCommandMessage.getCommand(), outputStream);
		// The length goes before the bytes, so the reader knows where the signature ends and the
		// algorithm name begins.
		outputStream.writeInt(executeMonitorCommandMessage.getSignature().length);
		outputStream.write(executeMonitorCommandMessage.getSignature());
		MyDataOutputStream.writeSmallUTF(executeMonitorCommandMessage.getSignatureAlgorithmName(), outputStream);
		outputStream.writeBoolean(executeMonitorCommandMessage.isUserIDAuthenticatedByClient());
		MyDataOutputStream.writeSmallUTF(executeMonitorCommandMessage.getUserID(), outputStream);
	}

	@Override
	public ExecuteMonitorCommandMessage message(String command, byte[] signature, String signatureAlgorithmName, boolean userIDAuthenticatedByClient, String userID) {
		return new ExecuteMonitorCommandMessage(this, command, signature, signatureAlgorithmName, userIDAuthenticatedByClient, userID);
	}
}
