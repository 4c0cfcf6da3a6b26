/*
 * V1_0 commit/rollback message; it has no transaction ID and passes -1 instead.
 */
package be.LORVAFEN.messages;

final class CommitRollbackMessageV1_0 extends CommitRollbackMessage {
	
	CommitRollbackMessageV1_0 (CommitRollbackMessageTypeV1_0 type, boolean commit) {
		super(type, commit, -1);
	}

}
