package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;
import be.erwinsmout.NotFoundException;

/**
 * The registry of every message type of this package, in all its versions.
 */
public final class ServerMessageTypes {

	private static final ServerMessageTypes instance = new ServerMessageTypes();

	public static ServerMessageTypes getInstance () {
		return instance;
	}

	/**
	 * A type missing from this list makes readMessage report an unknown type.
	 */
	private final ServerMessageType[] serverMessageTypes = {
			ClientHelloMessageTypeV1_0.getInstance(),
			ServerHelloMessageTypeV1_0.getInstance(),
			ClientAuthenticationMessageTypeV1_0.getInstance(),
			AuthenticationOKMessageTypeV1_0.getInstance(),
			StartTransactionMessageTypeV1_0.getInstance(),
			StartSubTransactionMessageTypeV1_0.getInstance(),
			TransactionStartedMessageTypeV1_0.getInstance(),
			TransactionStartedMessageTypeV1_1.getInstance(),
			EndTransactionMessageTypeV1_0.getInstance(),
			TransactionEndedMessageTypeV1_0.getInstance(),
			CommitRollbackMessageTypeV1_0.getInstance(),
			CommitRollbackMessageTypeV1_1.getInstance(),
			CommittedMessageTypeV1_0.getInstance(),
			ExecuteDMLMessageTypeV1_0.getInstance(),
			ExecuteDMLMessageTypesV14.getInstance(),
			DmlExecutedMessageTypeV1_0.getInstance(),
			ExecuteMonitorCommandMessageTypeV1_0.getInstance(),
			EndConnectionMessageTypeV1_0.getInstance(),
			ConstraintViolatedErrorMessageTypeV1_0.getInstance(),
	};

	private ServerMessageTypes () {
	}

	/**
	 * @return the newest version of the message type.
	 */
	public ServerMessageType getServerMessageType (int messageTypeID) throws NotFoundException {
		// Asks for the newest version this package speaks, see getThisPackagesLorvaFenVersion.
		return getServerMessageTypeForLorvaFenVersion(messageTypeID, getThisPackagesLorvaFenVersion());
	}

	/**
	 * @return the message type in the given message version, as read from a message.
	 */
	public ServerMessageType getServerMessageType (int messageTypeID, Version messageVersion) throws NotFoundException {
		// This is a linear scan and the first match wins, so a second entry with the same ID and
		// version would never be returned.
		for (ServerMessageType serverMessageType : serverMessageTypes) {
			if (serverMessageType.getMessageTypeID() == messageTypeID && serverMessageType.getMessageVersion().equals(messageVersion))
				return serverMessageType;
		}
		throw new NotFoundException(messageTypeID + " " + messageVersion); //$NON-NLS-1$
	}

	/**
	 * @return the newest version of the message type that was introduced at or before the given
	 *         LorvaFen version.
	 */
	public ServerMessageType getServerMessageTypeForLorvaFenVersion (int messageTypeID, Version lorvaFenVersion) throws NotFoundException {
		ServerMessageType found = null;
		for (ServerMessageType serverMessageType : serverMessageTypes) {
			// A type qualifies when it was introduced at or before the requested version, and it
			// replaces the current pick only when it was introduced strictly later. With types
			// introduced in 1.0 and 1.1, a request for 1.0 yields the first and a request for 1.4
			// the second. Between types introduced in the same version, the earlier-listed one
			// stays.
			if (serverMessageType.getMessageTypeID() == messageTypeID && !lorvaFenVersion.isBefore(serverMessageType.getIntroducedInLorvaFenVersion())
					&& (found == null || found.getIntroducedInLorvaFenVersion().isBefore(serverMessageType.getIntroducedInLorvaFenVersion())))
				found = serverMessageType;
		}
		if (found == null)
			throw new NotFoundException(messageTypeID + " " + lorvaFenVersion); //$NON-NLS-1$
		return found;
	}

	/**
	 * @return the newest LorvaFen version that this package's message types speak.
	 */
	public Version getThisPackagesLorvaFenVersion () {
		// Types introduced after this version are never chosen by getServerMessageType(int).
		return Version.ONE_FOUR;
	}
}
