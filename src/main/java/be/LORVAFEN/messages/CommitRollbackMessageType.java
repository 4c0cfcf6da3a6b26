/*
 * Abstract type for commit or rollback requests: it fixes the type ID and the one-byte flag values
 * that its versions share.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class CommitRollbackMessageType extends ServerInputMessageType {
	
	public final static int MESSAGETYPEID = -1070395000;

	final static byte COMMIT   = 1;
	final static byte ROLLBACK = 0;
	
	CommitRollbackMessageType(Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public final CommitRollbackMessage message (boolean commit) {
		// A request made without a transaction ID carries -1.
		return message (commit, -1);
	}
	
	public abstract CommitRollbackMessage message (boolean commit, long transactionID);
	
}
