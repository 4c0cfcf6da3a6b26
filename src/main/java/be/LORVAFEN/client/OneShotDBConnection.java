package be.LORVAFEN.client;

import be.LORVAFEN.messages.EndConnectionMessageType;
import be.LORVAFEN.messages.ServerMessageTypes;
import be.erwinsmout.NotFoundException;

import java.io.IOException;
import java.util.Set;

/**
 * A connection that is used once and then closed.
 */
public class OneShotDBConnection extends DBConnection {

	public OneShotDBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
		super(host, port, signatureAlgorithmNames, clientID, encryptionAlgorithmNames, signer);
	}

	/**
	 * Ends any open transaction, tells the server the connection ends, and closes it. A closed
	 * connection is left as it is.
	 */
	public void close() {
		// A second call finds the connection closed and does nothing.
		if (isOpen()) {
			// Any open transaction is ended first, so the end-connection message is the last one
			// sent.
			endAnyTransaction();
			try {
				((EndConnectionMessageType) ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(EndConnectionMessageType.MESSAGETYPEID, getSpecificationVersionForServer())).message().sendMessage(getSocketOutputStream(), getSigningProtocol(), getSigner(), getCryptoProtocol());
			} catch (IOException | CommunicationProtocolException | NotFoundException e) {
				// the connection is closed anyway
			} finally {
				// The sockets are closed even when the end message cannot be built or sent.
				closeSockets();
			}
		}
	}
}
