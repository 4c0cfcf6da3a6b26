/*
 * Version 1.0 of the transaction-started reply, kept as a single instance. Its body is empty, so
 * no transaction ID travels in it.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class TransactionStartedMessageTypeV1_0 extends TransactionStartedMessageType {

	private static final ServerMessageType instance = new TransactionStartedMessageTypeV1_0();

	static ServerMessageType getInstance () {
		return instance;
	}

	private TransactionStartedMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) {
		return new TransactionStartedMessageV1_0(this);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) {
		// No body bytes are written: this version carries no transaction ID.
		if (!(message instanceof TransactionStartedMessageV1_0))
			throw new IllegalArgumentException();
	}

	@Override
	public TransactionStartedMessage message(long transactionID) {
		// transactionID is ignored here, because this version has no body bytes in which to carry
		// it.
		return new TransactionStartedMessageV1_0(this);
	}
}
