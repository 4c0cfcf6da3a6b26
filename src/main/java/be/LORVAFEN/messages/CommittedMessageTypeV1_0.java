/*
 * Singleton V1_0 codec for the committed reply, whose body is one byte: 1 for committed and 0
 * otherwise. Writing rejects any message that is not a CommittedMessageV1_0.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CommittedMessageTypeV1_0 extends CommittedMessageType {
	
	private static ServerMessageType instance = new CommittedMessageTypeV1_0();
	
	static ServerMessageType getInstance () {
		return instance;
	}
	
	private CommittedMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// Any byte other than 1, not only 0, decodes as not committed.
		boolean commit = in.readByte() == 1;
		return new CommittedMessageV1_0(this, commit);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		if (!(message instanceof CommittedMessageV1_0))
			throw new IllegalArgumentException();
		CommittedMessageV1_0 committedMessageV1_0 = (CommittedMessageV1_0)message;
		// Exactly 0 or 1 is written, so a written reply always decodes back to the same flag.
		outputStream.writeByte(committedMessageV1_0.isCommitted() ? 1 : 0);
	}

	@Override
	public CommittedMessage message(boolean commit) {
		return new CommittedMessageV1_0(this, commit);
	}

}
