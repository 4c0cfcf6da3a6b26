package be.LORVAFEN.client;

import be.erwinsmout.MyMessageFormat;

/**
 * The other side did not follow the protocol: an unexpected message, a message type missing for
 * a version, or a failure while building a message.
 */
public class CommunicationProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationProtocolException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param receivedClassName The class of the message that came.
	 * @param expectedClassName The class of the message that was expected.
	 */
	public CommunicationProtocolException(final String receivedClassName, final String expectedClassName) {
		// If the bundle lacks the key, Messages gives "!key!" back, and the names are not filled
		// in.
		super(MyMessageFormat.format(Messages.getString("CommunicationProtocolException.UnexpectedMessage"), new String[] { receivedClassName, expectedClassName })); //$NON-NLS-1$
	}

	/**
	 * @param messageTypeID The message type that has no version for the server.
	 * @param fullVersion The server's version.
	 */
	public CommunicationProtocolException(final int messageTypeID, final String fullVersion) {
		// The type ID is written in decimal. For example, 7 gives "7".
		super(MyMessageFormat.format(Messages.getString("CommunicationProtocolException.MessageTypeNotFound"), new String[] { Integer.toString(messageTypeID), fullVersion })); //$NON-NLS-1$
	}
}
