/*
 * Base for every version of the nested-transaction start message: it fixes the type ID shared by
 * those versions and has each version build the message from both flags.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class StartSubTransactionMessageType extends ServerInputMessageType {

	public final static int MESSAGETYPEID = 1344375413;

	StartSubTransactionMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract StartSubTransactionMessage message (boolean readOnly, boolean autoCommit);
}
