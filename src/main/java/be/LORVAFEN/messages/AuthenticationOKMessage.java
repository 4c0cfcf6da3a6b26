/*
 * Abstract base for the authentication-success reply, built only from its message type.
 */
package be.LORVAFEN.messages;

public abstract class AuthenticationOKMessage extends ServerOutputMessage {
	
	AuthenticationOKMessage (AuthenticationOKMessageType type) {
		super(type);
	}

}
