/*
 * Abstract type for DML results that fixes the type ID; each version's getDmlExecutedMessage
 * chooses the message kind by whether a relation is given.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.Version;

public abstract class DmlExecutedMessageType extends ServerOutputMessageType {
	
	public final static int MESSAGETYPEID = -437517843;
	
	DmlExecutedMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}
	
	public abstract ServerMessage getDmlExecutedMessage(AbstractRelation relation);
	
}
