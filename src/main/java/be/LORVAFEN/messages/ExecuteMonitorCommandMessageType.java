/*
 * Base of the monitor command message types: fixes their shared type ID and leaves building a
 * message from command, signature, algorithm name, vouching flag and user ID to each version.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class ExecuteMonitorCommandMessageType extends ServerInputMessageType {

	public final static int MESSAGETYPEID = 241092620;

	ExecuteMonitorCommandMessageType (Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract ExecuteMonitorCommandMessage message (String command, byte[] signature, String signatureAlgorithmName, boolean userIDAuthenticatedByClient, String userID);
}
