/*
 * Handles the 1.4 message type for a client-built command: its body is the same single big UTF
 * string as the 1.0 DML type, but under its own type ID and its own shared instance.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.ServerCommand;
import be.LORVAFEN.client.Version;
import be.LORVAFEN.util.MyDataInputStream;
import be.LORVAFEN.util.MyDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The message type, from version 1.4, that carries a ServerCommand built by the client, such as a
 * DmlAssignmentCommand, as its command text.
 */
public final class ExecuteDMLMessageTypesV14 extends ServerInputMessageType {

	public final static int MESSAGETYPEID = 241094114;

	private static final ExecuteDMLMessageTypesV14 instance = new ExecuteDMLMessageTypesV14();

	static ExecuteDMLMessageTypesV14 getInstance () {
		return instance;
	}

	private ExecuteDMLMessageTypesV14 () {
		// Message layout version 1.0, available from version 1.4 on.
		super(MESSAGETYPEID, Version.ONE_ZERO, Version.ONE_FOUR);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) throws IOException {
		return new ExecuteDMLMessage(this, MyDataInputStream.getBigUTFString(in));
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) throws IOException {
		// Messages of the 1.0 DML type share this class, so the type instance is checked as well.
		if (!(message instanceof ExecuteDMLMessage) || message.getType() != this)
			throw new IllegalArgumentException();
		MyDataOutputStream.writeBigUTF(((ExecuteDMLMessage)message).getCommand(), outputStream);
	}

	public ExecuteDMLMessage message (ServerCommand command) {
		// Only the command's toString text is kept, so reading the message back gives a plain
		// ExecuteDMLMessage holding that text.
		return new ExecuteDMLMessage(this, command.toString());
	}
}
