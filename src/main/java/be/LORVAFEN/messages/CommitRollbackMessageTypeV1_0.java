/*
 * Singleton V1_0 codec for commit/rollback requests, whose body is a single flag byte. The factory
 * does not keep the transaction ID, so V1_0 messages always hold -1.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CommitRollbackMessageTypeV1_0 extends CommitRollbackMessageType {
	
	private static CommitRollbackMessageType instance = new CommitRollbackMessageTypeV1_0();
	
	static CommitRollbackMessageType getInstance () {
		return instance;
	}
	
	private CommitRollbackMessageTypeV1_0 () {
		super (Version.ONE_ZERO, Version.ONE_ZERO);
	}
	
	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// Only the COMMIT byte, 1, means commit; any other byte value is read as rollback.
		boolean commit = in.readByte() == COMMIT;
		return new CommitRollbackMessageV1_0(this, commit);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		if (!(message instanceof CommitRollbackMessageV1_0))
			throw new IllegalArgumentException();
		CommitRollbackMessageV1_0 commitRollbackMessageV1_0 = (CommitRollbackMessageV1_0)message;
		outputStream.writeByte(commitRollbackMessageV1_0.isCommit() ? COMMIT : ROLLBACK);
	}

	@Override
	public CommitRollbackMessage message(boolean commit, long transactionID) {
		// transactionID is not passed on, and the V1_0 message stores -1 in its place.
		return new CommitRollbackMessageV1_0(this, commit);
	}
	
}
