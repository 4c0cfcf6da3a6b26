/*
 * Abstract type for the end-connection request: it fixes the public type ID, and each version must
 * supply a message that has no fields.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class EndConnectionMessageType extends ServerInputMessageType {

	public final static int MESSAGETYPEID = 238927923;
	
	EndConnectionMessageType(Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract EndConnectionMessage message();
	
}
