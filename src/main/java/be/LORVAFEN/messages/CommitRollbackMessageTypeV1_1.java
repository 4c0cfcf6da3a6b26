/*
 * Singleton V1_1 codec for commit/rollback requests: a flag byte followed by an eight-byte
 * transaction ID, read and written in that order. Its constructor gives message version 1.1 and
 * introduced-in version 1.2.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CommitRollbackMessageTypeV1_1 extends CommitRollbackMessageType {
	
	private static CommitRollbackMessageType instance = new CommitRollbackMessageTypeV1_1();
	
	static CommitRollbackMessageType getInstance () {
		return instance;
	}
	
	private CommitRollbackMessageTypeV1_1 () {
		super (Version.ONE_ONE, Version.ONE_TWO);
	}
	
	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// As in V1_0, only byte 1 means commit and any other value means rollback; the transaction
		// ID must follow the flag.
		boolean commit = in.readByte() == COMMIT;
		long transactionID = in.readLong();
		return new CommitRollbackMessageV1_1(this, commit, transactionID);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		// Only V1_1 messages are accepted here, so a V1_0 message cannot be written through this
		// type.
		if (!(message instanceof CommitRollbackMessageV1_1))
			throw new IllegalArgumentException();
		CommitRollbackMessageV1_1 commitRollbackMessageV1_1 = (CommitRollbackMessageV1_1)message;
		outputStream.writeByte(commitRollbackMessageV1_1.isCommit() ? COMMIT : ROLLBACK);
		outputStream.writeLong(commitRollbackMessageV1_1.getTransactionID());
	}

	@Override
	public CommitRollbackMessage message(boolean commit, long transactionID) {
		return new CommitRollbackMessageV1_1(this, commit, transactionID);
	}
	
}
