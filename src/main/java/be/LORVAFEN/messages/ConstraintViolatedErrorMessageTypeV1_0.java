/*
 * Reads and writes the 1.0 body of a constraint violation error: the error number as a long, then
 * the text as a big UTF string. One shared instance, reached through getInstance, parses,
 * serializes and builds these messages.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConstraintViolatedErrorMessageTypeV1_0 extends ConstraintViolatedErrorMessageType {

	private static final ConstraintViolatedErrorMessageType instance = new ConstraintViolatedErrorMessageTypeV1_0();

	static ConstraintViolatedErrorMessageType getInstance () {
		return instance;
	}

	private ConstraintViolatedErrorMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		// The number comes before the text in the stream, so it is read into a local first to keep
		// that order visible.
		long errorNumber = in.readLong();
		return new ConstraintViolatedErrorMessageV1_0(this, errorNumber, MyDataInputStream.getBigUTFString(in));
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		// Only the 1.0 message class is accepted; any other message is refused with
		// IllegalArgumentException.
		if (!(message instanceof ConstraintViolatedErrorMessageV1_0))
			throw new IllegalArgumentException();
		ConstraintViolatedErrorMessageV1_0 constraintViolatedErrorMessageV1_0 = (ConstraintViolatedErrorMessageV1_0)message;
		outputStream.writeLong(constraintViolatedErrorMessageV1_0.getErrorNumber());
		MyDataOutputStream.writeBigUTF(constraintViolatedErrorMessageV1_0.getViolationMessage(), outputStream);
	}

	@Override
	public ConstraintViolatedErrorMessage message(long errorNumber, String violationMessage) {
		return new ConstraintViolatedErrorMessageV1_0(this, errorNumber, violationMessage);
	}
}
