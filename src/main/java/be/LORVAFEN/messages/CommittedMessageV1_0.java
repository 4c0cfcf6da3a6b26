/*
 * V1_0 committed reply; its base takes the flag before the type.
 */
package be.LORVAFEN.messages;

final class CommittedMessageV1_0 extends CommittedMessage {

	CommittedMessageV1_0(CommittedMessageTypeV1_0 type, boolean commit) {
		super(commit, type);
	}

}
