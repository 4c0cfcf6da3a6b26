/*
 * Singleton V1_0 type for the authentication-success reply, which has an empty body. Reading
 * consumes no bytes and writing emits none, so the type ID alone carries the meaning.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class AuthenticationOKMessageTypeV1_0 extends AuthenticationOKMessageType {
	
	private static ServerMessageType instance = new AuthenticationOKMessageTypeV1_0();
	
	static ServerMessageType getInstance () {
		return instance;
	}
	
	private AuthenticationOKMessageTypeV1_0 () {
		super(Version.ONE_ZERO, Version.ONE_ZERO);
	}

	@Override
	ServerMessage typeSpecificFromStream(DataInputStream in) {
		return new AuthenticationOKMessageV1_0(this);
	}

	@Override
	void typeSpecificToStream(ServerMessage message, DataOutputStream outputStream) {
		// Any other message class is rejected; when the class matches, nothing is written because
		// the V1_0 body is empty.
		if (!(message instanceof AuthenticationOKMessageV1_0))
			throw new IllegalArgumentException();
	}

	@Override
	public AuthenticationOKMessage message() {
		return new AuthenticationOKMessageV1_0(this);
	}
	
}
