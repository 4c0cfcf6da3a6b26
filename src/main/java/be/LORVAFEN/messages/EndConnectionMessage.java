/*
 * Base for the client's end-of-connection request; it holds only its type.
 */
package be.LORVAFEN.messages;

public abstract class EndConnectionMessage extends ServerInputMessage {

	EndConnectionMessage(EndConnectionMessageType type) {
		super(type);
	}

}
