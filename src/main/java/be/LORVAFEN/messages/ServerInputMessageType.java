package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

/**
 * A type of message sent by a client to the server.
 */
public abstract class ServerInputMessageType extends ServerMessageType {

	/**
	 * Each input type passes its own ID and versions up.
	 */
	ServerInputMessageType (int messageTypeID, Version messageVersion, Version introducedInLorvaFenVersion) {
		super(messageTypeID, messageVersion, introducedInLorvaFenVersion);
	}
}
