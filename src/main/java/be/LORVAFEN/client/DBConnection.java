package be.LORVAFEN.client;

import be.LORVAFEN.messages.AuthenticationOKMessage;
import be.LORVAFEN.messages.AuthenticationOKMessageType;
import be.LORVAFEN.messages.ClientAuthenticationMessage;
import be.LORVAFEN.messages.ClientAuthenticationMessageType;
import be.LORVAFEN.messages.ClientHelloMessage;
import be.LORVAFEN.messages.ClientHelloMessageType;
import be.LORVAFEN.messages.CommitRollbackMessage;
import be.LORVAFEN.messages.CommitRollbackMessageType;
import be.LORVAFEN.messages.CommittedMessage;
import be.LORVAFEN.messages.CommittedMessageType;
import be.LORVAFEN.messages.DmlExecutedMessage;
import be.LORVAFEN.messages.DmlExecutedMessageType;
import be.LORVAFEN.messages.EndTransactionMessageType;
import be.LORVAFEN.messages.ExecuteDMLMessageType;
import be.LORVAFEN.messages.ExecuteDMLMessageTypesV14;
import be.LORVAFEN.messages.ServerHelloMessage;
import be.LORVAFEN.messages.ServerHelloMessageType;
import be.LORVAFEN.messages.ServerMessage;
import be.LORVAFEN.messages.ServerMessageTypes;
import be.LORVAFEN.messages.StartSubTransactionMessageType;
import be.LORVAFEN.messages.StartTransactionMessageType;
import be.LORVAFEN.messages.TransactionEndedMessage;
import be.LORVAFEN.messages.TransactionEndedMessageType;
import be.LORVAFEN.messages.TransactionStartedMessage;
import be.LORVAFEN.messages.TransactionStartedMessageType;
import be.LORVAFEN.security.ProprietaryOrJCECipher;
import be.LORVAFEN.util.MyDataOutputStream;
import be.erwinsmout.MyMessageFormat;
import be.erwinsmout.NotFoundException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Base class for connections to a SIRA_PRISE server. Offers methods for starting transactions and for executing DML commands and queries on the server.
 */
public abstract class DBConnection {

    private static long defaultConnectionIdleTime;

    private static DDLCapture defaultDDLCapture;

    private static boolean defaultInitialAutoCommitForTransactions = false;

    /**
     *
     * @return Whether transactions are started in auto-commit mode by default.
     */

    public static final boolean isDefaultInitialAutoCommitForTransactions() {
        return defaultInitialAutoCommitForTransactions;
    }

    /**
     * Filled by the static initializer. Constructors without an encryption argument pass this same
     * set to the server.
     */
    private static Set<String> defaultSupportedEncryptionAlgorithmNames = new HashSet<String>();

    private static Set<String> defaultSupportedSignatureAlgorithmNames = new HashSet<String>();

    private static TransactionMode defaultTransactionMode;

    static {
        // Read once, when the class is initialized; later changes to the properties do not affect
        // these defaults.
        final Properties dbConnectionProperties = DBConnectionProperties.getInstance();
        final String defaultConnectionIdleTime_tx = dbConnectionProperties.getProperty("DEFAULTCONNECTIONIDLETIME"); //$NON-NLS-1$

        // Without this property the idle time stays 0. A value Long.parseLong cannot read makes
        // class initialization fail.
        if (defaultConnectionIdleTime_tx != null) {
            defaultConnectionIdleTime = Long.parseLong(defaultConnectionIdleTime_tx);
        }

        // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
        // false.
        final String defaultInitialAutoCommitForTransactions_tx = dbConnectionProperties.getProperty("DEFAULTAUTOCOMMITFORTRANSACTIONS", "FALSE"); //$NON-NLS-1$//$NON-NLS-2$
        DBConnection.defaultInitialAutoCommitForTransactions = Boolean.valueOf(defaultInitialAutoCommitForTransactions_tx);

        final String defaultTransactionMode_tx = dbConnectionProperties.getProperty("TRANSACTIONSREADONLY", "FALSE"); //$NON-NLS-1$//$NON-NLS-2$
        defaultTransactionMode = TransactionMode.getTransactionMode(Boolean.valueOf(defaultTransactionMode_tx));

        final String defaultDDLCapture_tx = dbConnectionProperties.getProperty("DDLCAPTURE", "FALSE"); //$NON-NLS-1$//$NON-NLS-2$
        defaultDDLCapture = DDLCapture.getDDLCapture(Boolean.valueOf(defaultDDLCapture_tx));


        // Names are split on commas, trimmed and upper-cased, so "SPS, SHA1WITHRSA, SHA1WITHDSA"
        // becomes SPS, SHA1WITHRSA and SHA1WITHDSA. A name is kept only if Signature.getInstance
        // finds a provider for it, so the set can end up empty.
        final String defaultSigningAlgorithmNameList  = dbConnectionProperties.getProperty("DEFAULTSIGNATUREALGORITHMNAMES", "SPS, SHA1WITHRSA, SHA1WITHDSA"); //$NON-NLS-1$//$NON-NLS-2$

        if (defaultSigningAlgorithmNameList != null) {
            final String[] defaultSigningProtocolNames = defaultSigningAlgorithmNameList.split(","); //$NON-NLS-1$
            int index = 0;

            while (index < defaultSigningProtocolNames.length) {
                final String defaultSigningProtocolName = defaultSigningProtocolNames[index++].trim().toUpperCase();

                try {
                    Signature.getInstance(defaultSigningProtocolName);
                    defaultSupportedSignatureAlgorithmNames.add(defaultSigningProtocolName);
                } catch (final NoSuchAlgorithmException e) {
                    // do not add
                }
            }
        }

        final String defaultCipherNameList =  dbConnectionProperties.getProperty("DEFAULTENCRYPTIONALGORITHMNAMES", "SPE"); //$NON-NLS-1$ //$NON-NLS-2$

        if (defaultCipherNameList != null) {
            final String[] defaultCipherNames = defaultCipherNameList.split(",");
            int index = 0;

            while (index < defaultCipherNames.length) {
                final String defaultCipherName = defaultCipherNames[index++].trim().toUpperCase();

                // SPE is kept without a JCE lookup. Every other name is dropped unless
                // Cipher.getInstance resolves it. Duplicates collapse in the set.
                if (defaultCipherName.equalsIgnoreCase("SPE")) {
                    defaultSupportedEncryptionAlgorithmNames.add(defaultCipherName);
                    continue;
                }

                try {
                    Cipher.getInstance(defaultCipherName);
                    defaultSupportedEncryptionAlgorithmNames.add(defaultCipherName);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                    // not supported
                }
            }
        }
    }

    /**
     * Taken from the server hello in the constructor and narrowed to names in
     * defaultSupportedSignatureAlgorithmNames. It is used to sign user IDs when starting
     * transactions, and closeSockets does not clear it.
     */
    private Set<String> alternativeSigningProtocols;

    private ProprietaryOrJCECipher cryptoProtocol;

    private boolean initialAutoCommitForTransactions = false;

    /**
     * Starts true and only closeSockets sets it false, so a closed connection never reopens.
     */
    private boolean open = true;

    private Signer signer;

    private Signature signingProtocol;

    private Socket socket;

    private DataInputStream socketInputStream;

    private DataOutputStream socketOutputStream;

    /**
     * Chosen by the server in its hello reply. Every message type after the hello is looked up for
     * this version. Null after closeSockets.
     */
    private Version specificationVersionForServer;

    /**
     * The innermost current transaction; its parent chain leads to the root. Null when no
     * transaction is active.
     */
    private DBTransaction transaction;

	/**
	 * Opens a connection to the server, exchanges the hello messages and, if the server requires it, authenticates the client by signing the client ID.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws DBException
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 */

	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final boolean initialAutoCommitForTransactions, final long requestConnectionIdleTime, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws DBException, IOException, CommunicationProtocolException{
        this.initialAutoCommitForTransactions = initialAutoCommitForTransactions;
        this.signer = signer;

        // Created outside the try, so a failed connect has nothing to close and its exception
        // reaches the caller unchanged.
        socket = new Socket(host, port);

		try {
            socket.setKeepAlive(true);
			socketOutputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			socketInputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

			final ClientHelloMessageType clientHelloMessageType;
            try {
                // The server version is not known yet, so this type is looked up without one.
                // Every later type is looked up for specificationVersionForServer.
                clientHelloMessageType = (ClientHelloMessageType) ServerMessageTypes.getInstance().
                        getServerMessageType(ClientHelloMessageType.MESSAGETYPEID);
            } catch (final NotFoundException e) {
                throw new CommunicationProtocolException(Messages.getString("DBConnection.ClientHelloMessagetypeNotFound"), e);
            }

            final ClientHelloMessage clientHelloMessage = clientHelloMessageType.message(signatureAlgorithmNames, encryptionAlgorithmNames, requestConnectionIdleTime, ServerMessageTypes.getInstance().getThisPackagesLorvaFenVersion());

			// The hello goes out, and the reply is read, with no signer and no cipher. The signing
			// protocol, cipher and version are only known from the server's reply, and every later
			// message on this socket uses them.
			clientHelloMessage.sendMessage(socketOutputStream, null, null, null);

			ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, null, null, null);

			if (serverMessage instanceof ServerHelloMessage) {
			    final ServerHelloMessage serverHelloMessage = ((ServerHelloMessage)serverMessage);

			    signingProtocol = serverHelloMessage.getSigningProtocol();
				cryptoProtocol = serverHelloMessage.getCryptoProtocol();
				specificationVersionForServer = serverHelloMessage.getVersion();

				alternativeSigningProtocols = serverHelloMessage.getAlternativeSigningProtocols();

				// Keeps only those server-offered alternative signing protocols whose upper-cased
				// name is in the static supported set. Removing through the iterator allows the
				// set to shrink while it is walked.
				for (final Iterator<String> alternativeSigningProtocolIterator = alternativeSigningProtocols.iterator(); alternativeSigningProtocolIterator.hasNext(); ) {
                    final String alternativeSigningProtocolName = alternativeSigningProtocolIterator.next();

                    if (! defaultSupportedSignatureAlgorithmNames.contains(alternativeSigningProtocolName.toUpperCase())) alternativeSigningProtocolIterator.remove();
                }

				final ClientAuthenticationMessageType clientAuthenticationMessageType;

				// Authentication only happens when the server named a signing protocol. The client
				// ID is written with writeSmallUTF and those bytes are signed, so the server must
				// check the signature against the same encoding.
				if (signingProtocol != null) {
                    try {
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        MyDataOutputStream.writeSmallUTF(clientID, new DataOutputStream(byteArrayOutputStream));
                        byte[] signMessage = byteArrayOutputStream.toByteArray();
                        byte[] signature = signer.sign(signingProtocol, signMessage);

                        clientAuthenticationMessageType = (ClientAuthenticationMessageType) ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(ClientAuthenticationMessageType.MESSAGETYPEID, specificationVersionForServer);

                        final ClientAuthenticationMessage clientAuthenticationMessage = clientAuthenticationMessageType.message(clientID, signature);
                        // The authentication message is encrypted with the negotiated cipher but
                        // carries no message signature. The reply is read with the same cipher.
                        clientAuthenticationMessage.sendMessage(socketOutputStream, null, null, cryptoProtocol);
                    } catch (final Exception e1) {
                        closeSockets();
                        throw new CommunicationProtocolException(Messages.getString("DBConnection.SigningFailed"), e1);
                    }

                    // A server error reply here surfaces as ErrorMessageException, and the outer
                    // catch wraps it as DBException after closing the socket.
                    serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);

                    if (!(serverMessage instanceof AuthenticationOKMessage)) {
                        throw new CommunicationProtocolException(serverMessage.getClass().getName(), AuthenticationOKMessageType.class.getName());
                    }
                }
			} else {
                throw new CommunicationProtocolException(serverMessage.getClass().getName(), ServerHelloMessageType.class.getName());
			}
		} catch (ErrorMessageException e) {
            closeSockets();
            throw new DBException(e);
		} catch (RuntimeException e) {
            closeSockets();
            throw e;
		} catch (IOException e) {
            closeSockets();
            throw e;
		} catch (CommunicationProtocolException e) {
            closeSockets();
            throw e;
		}
	}

	/**
	 * Opens a connection to the server, using the default encryption algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws DBException
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 */

	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final boolean initialAutoCommitForTransactions, final long requestConnectionIdleTime, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        // Every shorter constructor delegates to the full one, filling missing arguments from the
        // static defaults read at class initialization.
        this(host, port, signatureAlgorithmNames, clientID, initialAutoCommitForTransactions, requestConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default connection idle time.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws DBException
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 */

	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final boolean initialAutoCommitForTransactions, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, signatureAlgorithmNames, clientID, initialAutoCommitForTransactions, defaultConnectionIdleTime, encryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default connection idle time and the default encryption algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */

	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final boolean initialAutoCommitForTransactions, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, signatureAlgorithmNames, clientID, initialAutoCommitForTransactions, defaultConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default auto-commit setting for transactions.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
     * @param clientID The ID of this client.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */

	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final long requestConnectionIdleTime, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, signatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, requestConnectionIdleTime, encryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default auto-commit setting for transactions and the default encryption algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
	 * @param clientID The ID of this client.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */

	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final long requestConnectionIdleTime, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, signatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, requestConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default auto-commit setting for transactions and the default connection idle time.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
     * @param clientID The ID of this client.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */

	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, signatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, defaultConnectionIdleTime, encryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default auto-commit setting for transactions, the default connection idle time and the default encryption algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param signatureAlgorithmNames The signature algorithm names offered to the server for signing messages.
	 * @param clientID The ID of this client.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final Set<String> signatureAlgorithmNames, final String clientID, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
		this(host, port, signatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, defaultConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default signature algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final boolean initialAutoCommitForTransactions, final long requestConnectionIdleTime, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, initialAutoCommitForTransactions, requestConnectionIdleTime, encryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default signature and encryption algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final boolean initialAutoCommitForTransactions, final long requestConnectionIdleTime, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, initialAutoCommitForTransactions, requestConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default signature algorithms and the default connection idle time.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final boolean initialAutoCommitForTransactions, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, initialAutoCommitForTransactions, defaultConnectionIdleTime, encryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default signature algorithms, the default connection idle time and the default encryption algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param initialAutoCommitForTransactions Whether transactions started on this connection are in auto-commit mode by default.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final boolean initialAutoCommitForTransactions, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, initialAutoCommitForTransactions, defaultConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default signature algorithms and the default auto-commit setting for transactions.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final long requestConnectionIdleTime, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, requestConnectionIdleTime, encryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default signature algorithms, the default auto-commit setting for transactions and the default encryption algorithms.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param requestConnectionIdleTime The connection idle time requested from the server.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final long requestConnectionIdleTime, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, requestConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the default signature algorithms, the default auto-commit setting for transactions and the default connection idle time.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param encryptionAlgorithmNames The encryption algorithm names offered to the server for encrypting the communication.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final Set<String> encryptionAlgorithmNames, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, defaultConnectionIdleTime, encryptionAlgorithmNames, signer);
	}

	/**
	 * Opens a connection to the server, using the defaults for all settings.
	 *
	 * @param host The IP or hostname of the server.
	 * @param port The port on which to connect to the server.
	 * @param clientID The ID of this client.
	 * @param signer The signer to be used for authenticating sessions by signing the client ID
	 * @throws IOException
	 * @throws CommunicationProtocolException
	 * @throws DBException
	 */
	
	public DBConnection(final String host, final int port, final String clientID, final Signer signer)
	throws IOException, CommunicationProtocolException, DBException {
        this(host, port, defaultSupportedSignatureAlgorithmNames, clientID, defaultInitialAutoCommitForTransactions, defaultConnectionIdleTime, defaultSupportedEncryptionAlgorithmNames, signer);
	}

	/**
	 * Acts only on the first call; later calls do nothing. If closing one stream throws, the
	 * remaining closes are skipped. The finally block still marks the connection closed and drops
	 * the socket, the streams, the negotiated protocols, the signer and the server version. The
	 * current transaction is left alone; callers clear it themselves.
	 */
	void closeSockets() {
	    if (open) {
            try {
                socketInputStream.close();
                socketOutputStream.close();
                socket.close();
            } catch (final IOException e) {
                // ignore
            } finally {
                open = false;
                socket = null;
                socketInputStream = null;
                socketOutputStream = null;
                cryptoProtocol = null;
                signingProtocol = null;
                signer = null;
                specificationVersionForServer = null;
            }
        }
	}

	/**
	 * Ends the whole chain by sending one end-transaction message, with commit false, for the
	 * root. The root is found by walking up from the innermost transaction. Only the request is
	 * sent and no reply is read. Listed failures are ignored, and the transaction is forgotten in
	 * every case.
	 */
	void endAnyTransaction() {
		if (transaction != null) {
			try {
				long rootTransactionID = -1;

				while (transaction != null) {
					rootTransactionID = transaction.getTransactionID();
					transaction = transaction.getParentTransaction();
                }

				((EndTransactionMessageType)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(EndTransactionMessageType.MESSAGETYPEID, specificationVersionForServer)).message(false, rootTransactionID).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);
			} catch (IOException | CommunicationProtocolException | NotFoundException e) {
				// ignored, the transaction is dropped anyway
			} finally {
                transaction = null;
            }
		}
	}

	final ProprietaryOrJCECipher getCryptoProtocol() {
		return cryptoProtocol;
	}

	/**
	 * Get the {@link Signer} this connection may use to sign messages.
	 * @return the signer
	 */

	final Signer getSigner() {
		return signer;
	}
	/**
	 * Get the connection's {@link java.security.Signature} used to sign messages to the server.
	 * @return the signingProtocol
	 */

	final Signature getSigningProtocol() {
		return signingProtocol;
	}

	final DataOutputStream getSocketOutputStream() {
		return socketOutputStream;
	}

	/**
	 * Every failure, including a server error reply, forgets the transaction and closes the
	 * connection, so callers only ever see ConnectionClosedException. A message type missing for
	 * the server's version is reported with its type ID and the server's full version.
	 */
	void sendCommitMessage() throws ConnectionClosedException {
		try {
			((CommitRollbackMessageType)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(CommitRollbackMessageType.MESSAGETYPEID, specificationVersionForServer)).message(true, -1L).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);

			final ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);

			if (!(serverMessage instanceof CommittedMessage)) throw new CommunicationProtocolException(serverMessage.getClass().getName(), CommittedMessageType.class.getName());
		} catch (final IOException e) {
            transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final CommunicationProtocolException e) {
            transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final NotFoundException e) {
            transaction = null;
			final CommunicationProtocolException notFound = new CommunicationProtocolException(CommitRollbackMessageType.MESSAGETYPEID, specificationVersionForServer.getFullVersion());
			closeSockets();
			throw new ConnectionClosedException(notFound);
		} catch (final ErrorMessageException e) {
            transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		}
	}

	void sendEndTransactionMessage(final boolean commit, final long transactionID) throws ConnectionClosedException {
		try {
			try {
				((EndTransactionMessageType)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(EndTransactionMessageType.MESSAGETYPEID, specificationVersionForServer)).message(commit, transactionID).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);
			} catch (NotFoundException e) {
				throw new CommunicationProtocolException(EndTransactionMessageType.MESSAGETYPEID, specificationVersionForServer.getFullVersion());
			}

			final ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);
			if (!(serverMessage instanceof TransactionEndedMessage)) throw new CommunicationProtocolException(serverMessage.getClass().getName(), TransactionEndedMessageType.class.getName());
		} catch (final IOException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final CommunicationProtocolException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final ErrorMessageException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} finally {
			// Runs on success and failure alike. It walks up from the innermost transaction to the
			// one with the given ID, then one step further, so that transaction and all its
			// children are forgotten. Example: with chain 5 → 7 → 9 (9 innermost), ending 7 leaves
			// 5 current. If no transaction in the chain has the ID, the walk runs past the root
			// and leaves none current. On the error paths transaction is already null and nothing
			// happens.
			while (transaction != null && transaction.getTransactionID() != transactionID) {
				transaction = transaction.getParentTransaction();
			}

			if (transaction != null) {
				transaction = transaction.getParentTransaction();
			}
		}
	}

	/**
	 * Commit and rollback share one message type, and both expect a CommittedMessage in reply.
	 * Every failure closes the connection.
	 */
	void sendRollbackMessage(final long transactionID) throws ConnectionClosedException {
		try {
			((CommitRollbackMessageType)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(CommitRollbackMessageType.MESSAGETYPEID, specificationVersionForServer)).message(false, transactionID).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);
			final ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);
			if (!(serverMessage instanceof CommittedMessage)) {
				throw new CommunicationProtocolException(serverMessage.getClass().getName(), CommittedMessageType.class.getName());
			}
		} catch (final IOException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final CommunicationProtocolException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final NotFoundException e) {
			transaction = null;
			final CommunicationProtocolException notFound = new CommunicationProtocolException(CommitRollbackMessageType.MESSAGETYPEID, specificationVersionForServer.getFullVersion());
			closeSockets();
			throw new ConnectionClosedException(notFound);
		} catch (final ErrorMessageException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		}
	}

	void verifyStateAndSendCommitMessage() throws ConnectionClosedException {
		if (!open) throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed")); //$NON-NLS-1$
		if (transaction == null) throw new IllegalConnectionStateException(Messages.getString("DBConnection.NoTransaction")); //$NON-NLS-1$
		// Auto-commit transactions get no commit message here, because execDmlCommand has already
		// committed after each command.
		if (!(transaction.isAutoCommit())) sendCommitMessage();
	}

	void verifyStateAndSendRollbackMessage(final long transactionID) throws ConnectionClosedException {
		if (!open) throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed")); //$NON-NLS-1$
		if (transaction == null) throw new IllegalConnectionStateException(Messages.getString("DBConnection.NoTransaction")); //$NON-NLS-1$
		sendRollbackMessage(transactionID);
	}

	void verifyStateAndSendEndTransactionMessage(final boolean commit, final long transactionID) throws ConnectionClosedException {
		if (!open) throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed")); //$NON-NLS-1$
		if (transaction == null) throw new IllegalConnectionStateException(Messages.getString("DBConnection.NoTransaction")); //$NON-NLS-1$
	    sendEndTransactionMessage(commit, transactionID);
	}

	/**
	 * Requires an open connection with a current transaction, else it throws
	 * IllegalConnectionStateException, which is unchecked. I/O and protocol failures close the
	 * connection. A server error reply leaves it open and is rethrown.
	 */
	AbstractRelation verifyStateAndSendExecDmlCommandMessage(final String cmd) throws ConnectionClosedException, ErrorMessageException {
		if (!open) throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed")); //$NON-NLS-1$
		if (transaction == null) throw new IllegalConnectionStateException(Messages.getString("DBConnection.NoTransaction")); //$NON-NLS-1$

		try {
			((ExecuteDMLMessageType)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(ExecuteDMLMessageType.MESSAGETYPEID, specificationVersionForServer)).message(cmd).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);

			final ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);
			if (!(serverMessage instanceof DmlExecutedMessage)) throw new CommunicationProtocolException(serverMessage.getClass().getName(), DmlExecutedMessageType.class.getName());
			return ((DmlExecutedMessage)serverMessage).getRelation();
		} catch (final IOException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final CommunicationProtocolException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final NotFoundException e) {
			transaction = null;
			final CommunicationProtocolException notFound = new CommunicationProtocolException(ExecuteDMLMessageType.MESSAGETYPEID, specificationVersionForServer.getFullVersion());
			closeSockets();
			throw new ConnectionClosedException(notFound);
		} catch (final ErrorMessageException e) {
		    // A server error reply does not close the connection. For servers before
		    // Version.ONE_TWO the client also forgets the transaction, so the next command needs a
		    // new startTransaction. From ONE_TWO on the transaction stays current.
		    if (specificationVersionForServer.isBefore(Version.ONE_TWO)) {
                transaction = null;
            }
            throw e;
		}
	}

	AbstractRelation verifyStateAndSendExecDmlCommandMessage(final ServerCommand cmd) throws ConnectionClosedException, ErrorMessageException {
		if (!open) throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed")); //$NON-NLS-1$
		if (transaction == null) throw new IllegalConnectionStateException(Messages.getString("DBConnection.NoTransaction")); //$NON-NLS-1$

		try {
			((ExecuteDMLMessageTypesV14)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(cmd.getCorrespondingMessagetypeid(), specificationVersionForServer)).message(cmd).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);

			final ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);
			if (!(serverMessage instanceof DmlExecutedMessage)) throw new CommunicationProtocolException(serverMessage.getClass().getName(), DmlExecutedMessageType.class.getName());
			return ((DmlExecutedMessage)serverMessage).getRelation();
		} catch (final IOException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final CommunicationProtocolException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final NotFoundException e) {
			transaction = null;
			final CommunicationProtocolException notFound = new CommunicationProtocolException(cmd.getCorrespondingMessagetypeid(), specificationVersionForServer.getFullVersion());
			closeSockets();
			throw new ConnectionClosedException(notFound);
		} catch (final ErrorMessageException e) {
		    // Same rule as the String variant: the connection stays open, and only servers before
		    // Version.ONE_TWO lose the transaction.
		    if (specificationVersionForServer.isBefore(Version.ONE_TWO)) {
                transaction = null;
            }
            throw e;
		}
	}

	/**
	 * Needs a current transaction, which becomes the parent; the new transaction then becomes
	 * current. If the server's version has no type for this message, a RuntimeException is thrown
	 * and the connection and transaction are left as they are. A server error reply propagates
	 * without closing anything.
	 */
	final DBTransaction verifyStateAndSendStartNestedTransactionMessage(final boolean autoCommit, final TransactionMode transactionMode) throws ConnectionClosedException, ErrorMessageException {
		if (!open) {
            throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed"));
        }
		if (transaction == null) {
            throw new IllegalConnectionStateException(Messages.getString("DBConnection.NoMainTransaction"));
        }

		try {
			((StartSubTransactionMessageType)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(StartSubTransactionMessageType.MESSAGETYPEID, specificationVersionForServer)).message(transactionMode.isReadOnly(), autoCommit).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);
			final ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);
			if (!(serverMessage instanceof TransactionStartedMessage)) throw new CommunicationProtocolException(serverMessage.getClass().getName(), TransactionStartedMessageType.class.getName());
			return (transaction = new DBTransaction(transaction, autoCommit, ((TransactionStartedMessage)serverMessage).getTransactionID(), transactionMode));
		} catch (final IOException e) {
			transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final CommunicationProtocolException e) {
		    transaction = null;
			closeSockets();
			throw new ConnectionClosedException(e);
		} catch (final NotFoundException e) {
			throw new RuntimeException(MessageFormat.format(Messages.getString("DBConnection.IncompatibleServerVersion"), specificationVersionForServer.toString())); //$NON-NLS-1$
		}
	}

    /**
     * Closes the connection to the database server.
     */

    public abstract void close();

    /**
     * Commits the current transaction, unless it is in auto-commit mode.
     * @throws ConnectionClosedException
     */

    public void commit()
                throws ConnectionClosedException {
        verifyStateAndSendCommitMessage();
    }

    /**
     * Compiles a query on the server and has the server cache it, by sending it as a CACHE command.
     * @param query The query to compile and cache.
     * @return The server's response.
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation compileAndCacheQuery(final String query)
            throws DBException, ConnectionClosedException {
        // Sent through execDmlCommand, so in auto-commit mode a commit follows.
        return execDmlCommand("CACHE " + query); //$NON-NLS-1$
    }

    /**
     * Compiles a query on the server, by sending it as a COMPILE command.
     * @param query The query to compile.
     * @return The server's response.
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation compileQuery(final String query)
            throws DBException, ConnectionClosedException {
        // Sent through execDmlCommand, so in auto-commit mode a commit follows.
        return execDmlCommand("COMPILE " + query); //$NON-NLS-1$
    }

    /**
     * Ends the current transaction, committing or rolling back its actions.
     * @param commit <code>true</code> if we should commit the current transaction, rollback instead if <code>false</code>.
     * @throws ConnectionClosedException
     */

    public void endTransaction(final boolean commit)
            throws ConnectionClosedException {
            // Passes the current transaction's ID, so that the server and this client both end
            // that one only (-1, the innermost, for servers that give no IDs).
            verifyStateAndSendEndTransactionMessage(commit, transaction == null ? -1L : transaction.getTransactionID());
    }

    /**
     * Execute a DML command on the remote database. If the current transaction is in auto-commit mode, a commit is sent afterwards, unless the command itself is a COMMIT or ROLLBACK.
     * @param cmd The DML command.
     * @return Result of the DML-command
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation execDmlCommand(final String cmd) throws DBException, ConnectionClosedException {
        try {
            final AbstractRelation result = verifyStateAndSendExecDmlCommandMessage(cmd);
            // In auto-commit mode a separate commit follows the command, unless the command starts
            // with ROLLBACK or COMMIT. The match ignores case and looks at the first 8 or 6
            // characters. The length tests keep substring from throwing on short commands:
            // "COMMIT" (6 chars) reaches substring(0, 6) and matches, while "COMMI" (5 chars)
            // skips the test and gets a commit.
            if (transaction.isAutoCommit() && (cmd.length() <= 7 || ! cmd.substring(0, 8).equalsIgnoreCase("ROLLBACK"))
                    && (cmd.length() <= 5 || ! cmd.substring(0, 6).equalsIgnoreCase("COMMIT"))) {
                sendCommitMessage();
            }

            return result;
        } catch (final ErrorMessageException e) {
            // An ErrorMessageException arriving here comes from the command, not from
            // sendCommitMessage, which turns every failure into ConnectionClosedException. For
            // servers before Version.ONE_TWO the transaction is dropped, and the error always
            // reaches the caller as DBException.
            if (specificationVersionForServer.isBefore(Version.ONE_TWO)) {
                transaction = null;
            }

            throw new DBException(e);
        }
    }

    /**
     * Execute a DML command on the remote database and commit and end the current transaction afterwards.
     * @param cmd The DML command.
     * @return Result of the DML-command
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation execDmlCommandAndEndTransaction(final String cmd)
                throws DBException, ConnectionClosedException {
        // The transaction is ended only when the command succeeds. On DBException it stays current
        // for servers from ONE_TWO on.
        final AbstractRelation response = execDmlCommand(cmd);
        endTransaction(true);
        return response;
    }

    /**
     * Execute multiple DML commands on the remote database as one multiple assignment command.
     * @param commands DML commands.
     * @return Result of the multiple assignment command or <code>null</code> if <code>commands.size() == 0</code>.
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation execMultipleStatement(final Collection<?> commands)
                throws DBException, ConnectionClosedException {
        // Each element's string form is wrapped as CMD(...) and the parts are joined with nothing
        // between: ["A", "B"] gives "CMD(A)CMD(B)". An empty collection sends nothing and returns
        // null without checking the connection state.
        final Iterator<?> commandIterator = commands.iterator();
        String multipleAssignmentCommand = ""; //$NON-NLS-1$

        while (commandIterator.hasNext()) {
            multipleAssignmentCommand += "CMD(" + commandIterator.next() + ")";//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        }

        if (multipleAssignmentCommand.length() > 0) {
            return execDmlCommand(multipleAssignmentCommand);
        }

        return null;
    }

    /**
     * Execute multiple DML commands on the remote database as one multiple assignment command.
     * @param commands DML commands.
     * @return Result of the multiple assignment command or <code>null</code> if <code>commands.length == 0</code>
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation execMultipleStatement(final String[] commands)
                throws DBException, ConnectionClosedException {
        // Same wrapping as the Collection overload. An empty array returns null without checking
        // the connection state.
        final int c = commands.length;
        int i = 0;

        if (c > 0) {
            String multipleAssignmentCommand = ""; //$NON-NLS-1$

            while (i < c) {
                multipleAssignmentCommand += "CMD(" + commands[i++] + ")";//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            }

            return execDmlCommand(multipleAssignmentCommand);
        }

        return null;
    }

    /**
     * Execute multiple DML commands on the remote database as one multiple assignment command and commit and end the current transaction afterwards.
     * @param commands DML commands.
     * @return Result of the multiple assignment command or <code>null</code> if <code>commands.size() == 0</code>.
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation execMultipleStatementAndEndTransaction(final Collection<?> commands)
                throws DBException, ConnectionClosedException {
        // endTransaction runs even when the collection is empty and null is returned, so a
        // transaction must still be current.
        final AbstractRelation response = execMultipleStatement(commands);
        endTransaction(true);
        return response;
    }

    /**
     * Execute multiple DML commands on the remote database as one multiple assignment command and commit and end the current transaction afterwards.
     * @param commands DML commands.
     * @return Result of the multiple assignment command or <code>null</code> if <code>commands.length == 0</code>.
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation execMultipleStatementAndEndTransaction(final String[] commands)
                throws DBException, ConnectionClosedException {
        // endTransaction runs even when the array is empty and null is returned, so a transaction
        // must still be current.
        final AbstractRelation response = execMultipleStatement(commands);
        endTransaction(true);
        return response;
    }

    /**
     * Execute multiple queries on the remote database, one after the other.
     * @param expression The queries
     * @return The results of the queries, in the same order as the queries
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation[] execQueries(final String[] expression)
                throws DBException, ConnectionClosedException {
        // Queries run one at a time. If one fails, the exception propagates and the earlier
        // results are lost. In auto-commit mode each query gets its own commit.
        final AbstractRelation[] responses = new AbstractRelation[expression.length];

        for (int i = 0;i < expression.length; ++i) {
            responses[i] = execQuery(expression[i]);
        }

        return responses;
    }

    /**
     * Execute multiple queries on the remote database, one after the other, and commit and end the current transaction afterwards.
     * @param expression The queries
     *
     * @return The results of the queries, in the same order as the queries
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public AbstractRelation[] execQueriesAndEndTransaction(final String[] expression)
                throws DBException, ConnectionClosedException {
        final AbstractRelation[] responses = execQueries(expression);
        endTransaction(true);
        return responses;
    }

    /**
     * Execute 1 query in the current transaction, by sending it as an INQUIRE command.
     * @param expression The query to be executed.
     * @return Result of the query.
     * @throws DBException
     * @throws ConnectionClosedException
     * @see #execDmlCommand(String)
     */

    public AbstractRelation execQuery(final String expression)
                throws DBException, ConnectionClosedException {
        // Sent through execDmlCommand, so the auto-commit rule applies to it.
        return execDmlCommand(("INQUIRE " + expression));
    }

    /**
     * Execute 1 query on the remote database and commit and end the current transaction afterwards.
     * @param expression Query to execute.
     * @return Result of the query.
     * @throws DBException
     * @throws ConnectionClosedException
     * @see #execQuery(String)
     */

    public AbstractRelation execQueryAndEndTransaction(final String expression)
                throws DBException, ConnectionClosedException {
        final AbstractRelation response = execQuery(expression);
        endTransaction(true);
        return response;
    }

    /**
     * @return Whether {@link DBTransaction}s for this connection use auto commit mode by default.
     */

    public boolean getDefaultTransactionAutoCommit() {
        return initialAutoCommitForTransactions;
    }

    /**
     * @return The version of the specification the server uses.
     * <code>null</code> if the connection has been closed
     * @see Version#getFullVersion()
     */

    public final Version getSpecificationVersionForServer() {
        return specificationVersionForServer;
    }

    /**
     *
     * @return Whether communication with the corresponding server is still possible.
     */

    public boolean isOpen() {
        // Becomes false once closeSockets has run, which every connection-ending failure calls.
        return this.open;
    }

    /**
     * Rolls back the current transaction, unless it is in auto-commit mode.
     * @throws DBException
     * @throws ConnectionClosedException
     */

    public void rollback() throws DBException, ConnectionClosedException {
        // Unlike the other methods, a reply of the wrong type is reported as DBException and the
        // connection stays open. Send and read failures, including a server error reply, close it.
        // Auto-commit transactions send nothing.
        if (!open) {
            throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed"));
        }

        if (transaction == null) {
            throw new IllegalConnectionStateException(Messages.getString("DBConnection.NoTransaction"));
        }

        if (! transaction.isAutoCommit()) {
            try {
                final CommitRollbackMessageType commitRollbackMessageType = (CommitRollbackMessageType) ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(CommitRollbackMessageType.MESSAGETYPEID, specificationVersionForServer);
                // No transaction ID is passed here, unlike in sendRollbackMessage.
                final CommitRollbackMessage commitRollbackMessage = commitRollbackMessageType.message(false);
                commitRollbackMessage.sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);
            } catch (final IOException e) {
                transaction = null;
                closeSockets();
                throw new ConnectionClosedException(e);
            } catch (final CommunicationProtocolException e) {
                transaction = null;
                closeSockets();
                throw new ConnectionClosedException(e);
            } catch (final NotFoundException e) {
                transaction = null;
                closeSockets();
                throw new ConnectionClosedException(e);
            }

            final ServerMessage serverMessage;

            try {
                serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);
            } catch (final IOException e) {
                transaction = null;
                closeSockets();
                throw new ConnectionClosedException(e);
            } catch (final ErrorMessageException e) {
                transaction = null;
                closeSockets();
                throw new ConnectionClosedException(e);
            } catch (final CommunicationProtocolException e) {
                transaction = null;
                closeSockets();
                throw new ConnectionClosedException(e);
            }

            if (!(serverMessage instanceof CommittedMessage)) {
                throw new DBException(MyMessageFormat.format(Messages.getString("DBConnection.UnexpectedMessageType"), new String[] {serverMessage.getClass().getName(), Long.toHexString(531345901L)}));
            }
        }
    }

    /**
     * Sets whether transactions started on this connection are in auto-commit mode by default.
     * @param autoCommit
     */

    public void setDefaultTransactionAutoCommit(final boolean autoCommit) {
        // Affects only transactions started later through overloads without an autoCommit
        // argument. Transactions already started keep their mode.
        initialAutoCommitForTransactions = autoCommit;
    }

    public final DBTransaction startTransaction()
    throws ConnectionClosedException, ErrorMessageException {
        // Uses the connection's auto-commit setting and the static default transaction mode and
        // DDL capture.
        return startTransaction("", false, "", new byte[0], initialAutoCommitForTransactions, defaultTransactionMode, defaultDDLCapture);
    }

    public final DBTransaction startTransaction(final boolean autoCommit)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction("", false, "", new byte[0], autoCommit, defaultTransactionMode, defaultDDLCapture);
    }

    public final DBTransaction startTransaction(final boolean autoCommit, final DDLCapture ddlCapture)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction("", false, "", new byte[0], autoCommit, defaultTransactionMode, ddlCapture);
    }

    public final DBTransaction startTransaction(final boolean autoCommit, final TransactionMode transactionMode)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction("", false, "", new byte[0], autoCommit, transactionMode, defaultDDLCapture);
    }

    public final DBTransaction startTransaction(final boolean autoCommit, final TransactionMode transactionMode, final DDLCapture ddlCapture)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction("", false, "", new byte[0], autoCommit, transactionMode, ddlCapture);
    }

    public final DBTransaction startTransaction(final DDLCapture ddlCapture)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction("", false, "", new byte[0], initialAutoCommitForTransactions, defaultTransactionMode, ddlCapture);
    }

    public final DBTransaction startTransaction(final String userID, final boolean userAuthenticatedByClient, final String signatureAlgorithm, final byte[] signature)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction(userID, userAuthenticatedByClient, signatureAlgorithm, signature, initialAutoCommitForTransactions, defaultTransactionMode, defaultDDLCapture);
    }

    public final DBTransaction startTransaction(final String userID, final boolean userAuthenticatedByClient, final String signatureAlgorithm, final byte[] signature, final boolean autoCommit, final TransactionMode transactionMode)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction(userID, userAuthenticatedByClient, signatureAlgorithm, signature, autoCommit, transactionMode, defaultDDLCapture);
    }

    /**
     * Starts a transaction on the server. Only one root transaction can be active on a connection at a time.
     * @param userID The ID of the user on whose behalf the transaction is started.
     * @param userAuthenticatedByClient Whether the user was authenticated by the client.
     * @param signatureAlgorithm The name of the signature algorithm used to sign the user ID.
     * @param signature The signature of the user ID.
     * @param autoCommit Whether the transaction is in auto-commit mode.
     * @param transactionMode The mode of the transaction, e.g. read-only.
     * @param ddlCapture Whether DDL capture is requested for the transaction.
     * @return The started transaction.
     * @throws ConnectionClosedException
     * @throws ErrorMessageException
     */

    public final DBTransaction startTransaction(final String userID, final boolean userAuthenticatedByClient, final String signatureAlgorithm, final byte[] signature, final boolean autoCommit, final TransactionMode transactionMode, final DDLCapture ddlCapture)
    throws ConnectionClosedException, ErrorMessageException {
        if (!open) throw new IllegalConnectionStateException(Messages.getString("DBConnection.Closed")); //$NON-NLS-1$
        // Any current transaction blocks a new root, nested ones included. Nested transactions are
        // started through verifyStateAndSendStartNestedTransactionMessage instead.
        if (transaction != null) throw new IllegalConnectionStateException(MyMessageFormat.format(Messages.getString("DBConnection.DuplicateTransaction"), new String[] { transaction.toString() })); //$NON-NLS-1$

        // A server error reply is not caught here. The connection stays open and no transaction is
        // recorded. Every other failure closes the connection.
        try {
            ((StartTransactionMessageType)ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(StartTransactionMessageType.MESSAGETYPEID, specificationVersionForServer)).message(userID, userAuthenticatedByClient, signatureAlgorithm, signature, transactionMode.isReadOnly(), autoCommit, ddlCapture).sendMessage(socketOutputStream, signingProtocol, signer, cryptoProtocol);

            final ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, cryptoProtocol, null, null);
            if (!(serverMessage instanceof TransactionStartedMessage)) throw new CommunicationProtocolException(serverMessage.getClass().getName(), TransactionStartedMessageType.class.getName());
            // The returned transaction is also stored as the current one.
            return (transaction = new DBTransaction(userID, autoCommit, this, ((TransactionStartedMessage)serverMessage).getTransactionID(), transactionMode));
        } catch (final IOException e) {
            transaction = null;
            closeSockets();
            throw new ConnectionClosedException(e);
        } catch (final CommunicationProtocolException e) {
            transaction = null;
            closeSockets();
            throw new ConnectionClosedException(e);
        } catch (final NotFoundException e) {
            transaction = null;
            final CommunicationProtocolException notFound = new CommunicationProtocolException(StartTransactionMessageType.MESSAGETYPEID, specificationVersionForServer.getFullVersion());
            closeSockets();
            throw new ConnectionClosedException(notFound);
        }
    }

    public final DBTransaction startTransaction(final String userID, final boolean userAuthenticatedByClient, final String signatureAlgorithm, final byte[] signature, final DDLCapture ddlCapture)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction(userID, userAuthenticatedByClient, signatureAlgorithm, signature, initialAutoCommitForTransactions, defaultTransactionMode, ddlCapture);
    }

    public final DBTransaction startTransaction(final String userID, final boolean userAuthenticatedByClient, final String signatureAlgorithm, final byte[] signature, final TransactionMode transactionMode)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction(userID, userAuthenticatedByClient, signatureAlgorithm, signature, initialAutoCommitForTransactions, transactionMode, defaultDDLCapture);
    }

    public final DBTransaction startTransaction(final String userID, final boolean userAuthenticatedByClient, final String signatureAlgorithm, final byte[] signature, final TransactionMode transactionMode, final DDLCapture ddlCapture)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction(userID, userAuthenticatedByClient, signatureAlgorithm, signature, initialAutoCommitForTransactions, transactionMode, ddlCapture);
    }

    public final DBTransaction startTransaction(final String userID, final Signer userIDSigner)
    throws DBException, ConnectionClosedException, ErrorMessageException {
        return startTransaction(userID, userIDSigner, initialAutoCommitForTransactions);
    }

    public final DBTransaction startTransaction(final String userID, final Signer userIDSigner, final boolean autoCommit)
    throws DBException, ConnectionClosedException, ErrorMessageException {
        // Tries the alternative signing protocols in the set's iteration order; the constructor
        // has already filtered them to those supported here. The first one that signs wins. An
        // unavailable algorithm, an unusable key or NotFoundException moves on to the next; I/O or
        // signature errors abort. The signed bytes are the writeSmallUTF encoding of the user ID,
        // the same encoding used for the client ID at login.
        String signatureAlgorithmName = "";
        byte[] signature = null;
        final Iterator<String> alternativeSigningProtocolIterator = alternativeSigningProtocols.iterator();
        boolean signatureComputed = false;

        while (alternativeSigningProtocolIterator.hasNext() & ! signatureComputed) {
            signatureAlgorithmName = alternativeSigningProtocolIterator.next();

            try {
                final Signature signatureAlgorithm = Signature.getInstance(signatureAlgorithmName);
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                MyDataOutputStream.writeSmallUTF(userID, new DataOutputStream(byteArrayOutputStream));
                byte[] signMessage = byteArrayOutputStream.toByteArray();

                signature = userIDSigner.sign(signatureAlgorithm, signMessage);

                signatureComputed = true;
            } catch (NoSuchAlgorithmException | InvalidKeyException | NotFoundException e) {
                // try another algorithm for signing
            } catch (final IOException e) {
                throw new DBException(e);
            } catch (final SignatureException e) {
                throw new DBException(e);
            }
        }

        // Reached when the set is empty or every protocol failed.
        if (!signatureComputed) throw new DBException(MyMessageFormat.format(Messages.getString("DBConnection.UserIdentitySigningFailed"), new Object[] { alternativeSigningProtocols }));
        // Passes userAuthenticatedByClient as false with the signature attached, and uses the
        // static default transaction mode.
        return startTransaction(userID, false, signatureAlgorithmName, signature, autoCommit, defaultTransactionMode);
    }

    /**
     * Same signing loop as the overload above, but the transaction mode is given by the caller.
     */
    public final DBTransaction startTransaction(final String userID, final Signer userIDSigner, final boolean autoCommit, final TransactionMode transactionMode)
    throws DBException, ConnectionClosedException, ErrorMessageException {
        String signatureAlgorithmName = "";
        byte[] signature = null;
        final Iterator<String> alternativeSigningProtocolIterator = alternativeSigningProtocols.iterator();
        boolean signatureComputed = false;

        while (alternativeSigningProtocolIterator.hasNext() & ! signatureComputed) {
            signatureAlgorithmName = alternativeSigningProtocolIterator.next();

            try {
                final Signature signatureAlgorithm = Signature.getInstance(signatureAlgorithmName);
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                MyDataOutputStream.writeSmallUTF(userID, new DataOutputStream(byteArrayOutputStream));
                byte[] signMessage = byteArrayOutputStream.toByteArray();

                signature = userIDSigner.sign(signatureAlgorithm, signMessage);

                signatureComputed = true;
            } catch (NoSuchAlgorithmException | InvalidKeyException | NotFoundException e) {
                // try another algorithm for signing
            } catch (final IOException e) {
                throw new DBException(e);
            } catch (final SignatureException e) {
                throw new DBException(e);
            }
        }

        if (!signatureComputed) throw new DBException(MyMessageFormat.format(Messages.getString("DBConnection.UserIdentitySigningFailed"), new Object[] { alternativeSigningProtocols }));
        return startTransaction(userID, false, signatureAlgorithmName, signature, autoCommit, transactionMode);
    }

    public final DBTransaction startTransaction(final String userID, final Signer userIDSigner, final TransactionMode transactionMode)
    throws DBException, ConnectionClosedException, ErrorMessageException {
        return startTransaction(userID, userIDSigner, initialAutoCommitForTransactions, transactionMode);
    }

    public final DBTransaction startTransaction(final TransactionMode transactionMode)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction("", false, "", new byte[0], initialAutoCommitForTransactions, transactionMode, defaultDDLCapture);
    }

    public final DBTransaction startTransaction(final TransactionMode transactionMode, final DDLCapture ddlCapture)
    throws ConnectionClosedException, ErrorMessageException {
        return startTransaction("", false, "", new byte[0], initialAutoCommitForTransactions, transactionMode, ddlCapture);
    }
}
