package be.LORVAFEN.messages;

/**
 * A message sent by a client to the server.
 */
public abstract class ServerInputMessage extends ServerMessage {

	/**
	 * Package-private, so every client message class lives in this package.
	 */
	ServerInputMessage (ServerInputMessageType type) {
		super(type);
	}
}
