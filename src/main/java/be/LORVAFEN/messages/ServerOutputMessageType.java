package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

/**
 * A type of message sent by the server to a client.
 */
public abstract class ServerOutputMessageType extends ServerMessageType {

	/**
	 * Only narrows the type; the arguments are passed on unchanged.
	 */
	ServerOutputMessageType (int messageTypeID, Version messageVersion, Version introducedInLorvaFenVersion) {
		super(messageTypeID, messageVersion, introducedInLorvaFenVersion);
	}
}
