/*
 * Version 1.0 of the nested-transaction start message, kept as a single instance and introduced in
 * LorvaFen ONE_ZERO. Its body is exactly two booleans of one byte each, read-only then
 * auto-commit, so every frame of it has a body length of 2.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StartSubTransactionMessageTypeV1_0 extends StartSubTransactionMessageType {

	private static final StartSubTransactionMessageType instance = new StartSubTransactionMessageTypeV1_0();

	static StartSubTransactionMessageType getInstance () {
		return instance;
	}

	private StartSubTransactionMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// Read-only is read first because typeSpecificToStream writes it first; swapping these
		// reads would silently swap the two flags on the receiving side.
		boolean readOnly = in.readBoolean();
		return new StartSubTransactionMessage(this, readOnly, in.readBoolean());
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		// Guards the casts below, so a message of another class gets an IllegalArgumentException
		// instead of a ClassCastException.
		if (!(message instanceof StartSubTransactionMessage))
			throw new IllegalArgumentException();
		outputStream.writeBoolean(((StartSubTransactionMessage)message).isReadOnly());
		outputStream.writeBoolean(((StartSubTransactionMessage)message).isAutoCommit());
	}

	@Override
	public StartSubTransactionMessage message(boolean readOnly, boolean autoCommit) {
		return new StartSubTransactionMessage(this, readOnly, autoCommit);
	}
}
