package be.LORVAFEN.messages;

/**
 * A message sent by the server to a client.
 */
public abstract class ServerOutputMessage extends ServerMessage {

	/**
	 * Requiring an output type keeps these messages from being built with an input message type.
	 */
	ServerOutputMessage (ServerOutputMessageType type) {
		super(type);
	}
}
