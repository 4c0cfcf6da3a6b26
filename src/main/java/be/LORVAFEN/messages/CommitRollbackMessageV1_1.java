/*
 * V1_1 commit/rollback message that carries the caller's transaction ID to its base.
 */
package be.LORVAFEN.messages;

final class CommitRollbackMessageV1_1 extends CommitRollbackMessage {
	
	CommitRollbackMessageV1_1 (CommitRollbackMessageTypeV1_1 type, boolean commit, long transactionID) {
		super(type, commit, transactionID);
	}

}
