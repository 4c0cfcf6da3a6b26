/*
 * Base for every version of the reply that a transaction started; each version builds it from a
 * transaction ID, which that version may keep or drop.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class TransactionStartedMessageType extends ServerOutputMessageType {

	public final static int MESSAGETYPEID = 1367873381;

	TransactionStartedMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract TransactionStartedMessage message (long transactionID);
}
