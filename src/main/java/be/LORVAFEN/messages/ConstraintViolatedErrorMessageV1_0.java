/*
 * V1_0 constraint-violation error; it gives the base the text before the number, the reverse of
 * its own parameter order.
 */
package be.LORVAFEN.messages;

final class ConstraintViolatedErrorMessageV1_0 extends ConstraintViolatedErrorMessage {

	ConstraintViolatedErrorMessageV1_0(ConstraintViolatedErrorMessageTypeV1_0 type, long errorNumber,
			String violationMessage) {
		super(type, violationMessage, errorNumber);
	}

}
