/*
 * An end connection message with no fields, tied to the 1.0 type.
 */
package be.LORVAFEN.messages;

final class EndConnectionMessageV1_0 extends EndConnectionMessage {

	EndConnectionMessageV1_0 (EndConnectionMessageTypeV1_0 type) {
		super(type);
	}
}
