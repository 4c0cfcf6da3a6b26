package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A kind of message of the protocol, in one version. Its ID is shared by all its versions; the
 * message version tells them apart, and the LorvaFen version that introduced it tells which one a
 * server of a given version speaks.
 */
public abstract class ServerMessageType {

	/**
	 * All versions of a message share this ID. messageVersion tells them apart, so no two
	 * registered types may have the same ID and version.
	 */
	private final int messageTypeID;

	private final Version messageVersion;

	/**
	 * Used to pick which version a peer of a given LorvaFen version speaks.
	 */
	private final Version introducedInLorvaFenVersion;

	ServerMessageType (int messageTypeID, Version messageVersion, Version introducedInLorvaFenVersion) {
		this.messageTypeID = messageTypeID;
		this.messageVersion = messageVersion;
		this.introducedInLorvaFenVersion = introducedInLorvaFenVersion;
	}

	public final int getMessageTypeID () {
		return messageTypeID;
	}

	public final Version getMessageVersion () {
		return messageVersion;
	}

	public final Version getIntroducedInLorvaFenVersion () {
		return introducedInLorvaFenVersion;
	}

	/**
	 * Reads a message's body. The stream ends where the body ends.
	 */
	abstract ServerMessage typeSpecificFromStream (DataInputStream in) throws IOException;

	/**
	 * Writes a message's body.
	 */
	abstract void typeSpecificToStream (ServerMessage message, DataOutputStream outputStream) throws IOException;
}
