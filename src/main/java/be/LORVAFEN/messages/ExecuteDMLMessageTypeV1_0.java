/*
 * Reads and writes the 1.0 body of a DML execution message, which is only the command text as a
 * big UTF string. One shared instance parses, serializes and builds these messages.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExecuteDMLMessageTypeV1_0 extends ExecuteDMLMessageType {

	private static final ExecuteDMLMessageType instance = new ExecuteDMLMessageTypeV1_0();

	static ExecuteDMLMessageType getInstance () {
		return instance;
	}

	private ExecuteDMLMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		return new ExecuteDMLMessage(this, MyDataInputStream.getBigUTFString(in));
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		// ExecuteDMLMessage is also made by the 1.4 type, so the class check is not enough: the
		// message must belong to this type instance too.
		if (!(message instanceof ExecuteDMLMessage) || message.getType() != this)
			throw new IllegalArgumentException();
		MyDataOutputStream.writeBigUTF(((ExecuteDMLMessage)message).getCommand(), outputStream);
	}

	@Override
	public ExecuteDMLMessage message(String command) {
		return new ExecuteDMLMessage(this, command);
	}
}
