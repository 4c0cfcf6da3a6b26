/*
 * Base for every version of the transaction start message: it fixes the type ID that
 * ServerMessageTypes matches against a frame's first int, and has each version build the message
 * from all seven fields.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.DDLCapture;
import be.LORVAFEN.client.Version;

public abstract class StartTransactionMessageType extends ServerInputMessageType {

	public final static int MESSAGETYPEID = 1367873380;

	StartTransactionMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract StartTransactionMessage message (String userID, boolean userAuthenticatedByClient, String signatureAlgorithm, byte[] signature, boolean readOnly, boolean autoCommit, DDLCapture ddlCapture);
}
