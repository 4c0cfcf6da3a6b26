/*
 * Base of the DML execution message types: fixes their shared type ID and leaves building a
 * message from a command text to each version.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class ExecuteDMLMessageType extends ServerInputMessageType {

	public final static int MESSAGETYPEID = 241094017;

	ExecuteDMLMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract ExecuteDMLMessage message (String command);
}
