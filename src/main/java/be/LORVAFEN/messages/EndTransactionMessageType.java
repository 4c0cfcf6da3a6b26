/*
 * Base of the end transaction message types: fixes their shared type ID and leaves building a
 * message to each version.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class EndTransactionMessageType extends ServerInputMessageType {

	public final static int MESSAGETYPEID = -523138475;

	EndTransactionMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract EndTransactionMessage message (boolean commit, long transactionID);
}
