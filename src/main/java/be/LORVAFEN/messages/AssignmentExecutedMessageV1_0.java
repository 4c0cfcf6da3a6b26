/*
 * Result of a V1_0 assignment: a DML-executed message with no relation attached.
 */
package be.LORVAFEN.messages;

final class AssignmentExecutedMessageV1_0 extends DmlExecutedMessage {
	
	AssignmentExecutedMessageV1_0 (DmlExecutedMessageTypeV1_0 type) {
		super(type);
	}
	
}
