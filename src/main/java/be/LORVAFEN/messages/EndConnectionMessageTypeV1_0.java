/*
 * Handles the 1.0 end connection message, which has no body: reading consumes no bytes and writing
 * emits none, so the type alone carries the meaning.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class EndConnectionMessageTypeV1_0 extends EndConnectionMessageType {

	private static final EndConnectionMessageType instance = new EndConnectionMessageTypeV1_0();

	static EndConnectionMessageType getInstance () {
		return instance;
	}

	private EndConnectionMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) {
		// Nothing is read from the stream; the next bytes belong to whatever comes after this
		// message.
		return new EndConnectionMessageV1_0(this);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) {
		// No body bytes are written.
		if (!(message instanceof EndConnectionMessageV1_0))
			throw new IllegalArgumentException();
	}

	@Override
	public EndConnectionMessage message() {
		return new EndConnectionMessageV1_0(this);
	}
}
