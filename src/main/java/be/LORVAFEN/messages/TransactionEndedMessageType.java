/*
 * Base for every version of the reply that a transaction ended; it fixes the shared type ID and
 * has each version build the message, which holds no data.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class TransactionEndedMessageType extends ServerOutputMessageType {

	public final static int MESSAGETYPEID = -523138474;

	TransactionEndedMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract TransactionEndedMessage message ();
}
