package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

/**
 * A type of error reply from the server.
 */
public abstract class ErrorMessageType extends ServerOutputMessageType {

	/**
	 * Each error type passes its own ID and versions up.
	 */
	ErrorMessageType (int messageTypeID, Version messageVersion, Version introducedInLorvaFenVersion) {
		super(messageTypeID, messageVersion, introducedInLorvaFenVersion);
	}
}
