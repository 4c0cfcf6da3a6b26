/*
 * Abstract type for the committed reply: it fixes the public type ID, and each version must build
 * a reply from one flag.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class CommittedMessageType extends ServerOutputMessageType {
	
	public final static int MESSAGETYPEID = -1070394899;
	
	CommittedMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}
	
	public abstract CommittedMessage message (boolean committed);
	
}
