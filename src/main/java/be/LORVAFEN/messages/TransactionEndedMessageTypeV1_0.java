/*
 * Version 1.0 of the transaction-ended reply, kept as a single instance, with an empty body:
 * reading consumes no bytes and writing only checks the message's class, so its frame always
 * carries a body length of 0.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class TransactionEndedMessageTypeV1_0 extends TransactionEndedMessageType {

	private static final TransactionEndedMessageType instance = new TransactionEndedMessageTypeV1_0();

	static TransactionEndedMessageType getInstance () {
		return instance;
	}

	private TransactionEndedMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) {
		return new TransactionEndedMessage(this);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) {
		// No body bytes are written.
		if (!(message instanceof TransactionEndedMessage))
			throw new IllegalArgumentException();
	}

	@Override
	public TransactionEndedMessage message() {
		return new TransactionEndedMessage(this);
	}
}
