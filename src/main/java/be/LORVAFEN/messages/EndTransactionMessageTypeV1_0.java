/*
 * Reads and writes the 1.0 body of an end transaction message: a boolean commit flag, then the
 * transaction ID as a long. One shared instance parses, serializes and builds these messages.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EndTransactionMessageTypeV1_0 extends EndTransactionMessageType {

	private static final EndTransactionMessageType instance = new EndTransactionMessageTypeV1_0();

	static EndTransactionMessageType getInstance () {
		return instance;
	}

	private EndTransactionMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// The flag is read before the ID, the same order typeSpecificToStream writes them in.
		boolean commit = in.readBoolean();
		return new EndTransactionMessage(this, commit, in.readLong());
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		if (!(message instanceof EndTransactionMessage))
			throw new IllegalArgumentException();
		outputStream.writeBoolean(((EndTransactionMessage)message).isCommit());
		outputStream.writeLong(((EndTransactionMessage)message).getTransactionID());
	}

	@Override
	public EndTransactionMessage message(boolean commit, long transactionID) {
		return new EndTransactionMessage(this, commit, transactionID);
	}
}
