package be.LORVAFEN.client;

import be.LORVAFEN.messages.AuthenticationOKMessage;
import be.LORVAFEN.messages.AuthenticationOKMessageType;
import be.LORVAFEN.messages.ClientAuthenticationMessage;
import be.LORVAFEN.messages.ClientAuthenticationMessageType;
import be.LORVAFEN.messages.ClientHelloMessage;
import be.LORVAFEN.messages.ClientHelloMessageType;
import be.LORVAFEN.messages.DmlExecutedMessage;
import be.LORVAFEN.messages.EndConnectionMessageType;
import be.LORVAFEN.messages.ExecuteMonitorCommandMessage;
import be.LORVAFEN.messages.ExecuteMonitorCommandMessageType;
import be.LORVAFEN.messages.ServerHelloMessage;
import be.LORVAFEN.messages.ServerHelloMessageType;
import be.LORVAFEN.messages.ServerMessage;
import be.LORVAFEN.messages.ServerMessageTypes;
import be.LORVAFEN.util.MyDataOutputStream;
import be.erwinsmout.MyMessageFormat;
import be.erwinsmout.NotFoundException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A monitor connection is a connection to a LORVAFEN Monitor, used to send a monitor command and
 * receive its result.
 */
public final class MonitorConnection {
  /** The alternative signing protocols announced by the server, used to sign the user ID. */
  private Set<String> alternativeSigningProtocols;
  
  /** The component for signing messages, only used if the server requires signing of messages. */
  private Signer signer;
  
  /** The protocol to sign client messages, {@code null} if the server uses no signing. */
  private Signature signingProtocol;
  
  /* The network connection with the server. */
  private Socket socket;
  private DataInputStream socketInputStream;
  private DataOutputStream socketOutputStream;

  /** The version of the LORVAFEN protocol supported by the server. */
  private Version specificationVersionForServer;

  /**
   * Start a connection with a LORVAFEN Monitor without signature algorithms, client ID or signer.
   * 
   * @param netAddress the IP address of the LORVAFEN Monitor to connect with.
   * @param monitorPort the TCP/IP port the LORVAFEN Monitor is listening at for new connections of
   *     this type.
   * @throws CommunicationProtocolException as uncommon way to terminate the handshake of creating
   *     a monitor connection.
   * @throws IOException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   * @throws DBException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   * */
  public MonitorConnection(final InetAddress netAddress, final int monitorPort)
      throws CommunicationProtocolException, IOException, DBException {
    // No algorithms, an empty client ID and no signer: this only completes the handshake with a
    // server that requires no signing.
    this(netAddress, monitorPort, new HashSet<>(), "", null);
  }

  /**
   * Start a connection with the specified LORVAFEN Monitor.
   * 
   * @param netAddress the IP address of the LORVAFEN Monitor to connect with.
   * @param monitorPort the TCP/IP port the LORVAFEN Monitor is listening at for new connections of
   *     this type.
   * @param signatureAlgorithmNames algorithms the client supports to authenticate itself.
   * @param clientID the ID the client identifies itself with.
   * @param signer implementation for signing content.
   * @throws CommunicationProtocolException as uncommon way to terminate the handshake of creating
   *     a monitor connection.
   * @throws IOException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   * @throws DBException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   */
  public MonitorConnection(final InetAddress netAddress, final int monitorPort,
      final Set<String> signatureAlgorithmNames, final String clientID, final Signer signer)
      throws CommunicationProtocolException, IOException, DBException {
    this.signer = signer;
    socket = new Socket(netAddress, monitorPort);
    // Output goes through a buffer; input is read directly from the socket.
    socketOutputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    socketInputStream = new DataInputStream(socket.getInputStream());
    handShake(signatureAlgorithmNames, clientID);
  }

  /**
   * Start a connection with a LORVAFEN Monitor without signature algorithms, client ID or signer.
   * 
   * @param host name of the host running a LORVAFEN Monitor.
   * @param monitorPort the TCP/IP port the LORVAFEN Monitor is listening at for new connections of
   *     this type.
   * @throws IOException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   * @throws CommunicationProtocolException as uncommon way to terminate the handshake of creating
   *     a monitor connection.
   * @throws DBException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   */
  public MonitorConnection(final String host, final int monitorPort)
      throws IOException, CommunicationProtocolException, DBException {
    // No algorithms, an empty client ID and no signer: this only completes the handshake with a
    // server that requires no signing.
    this(host, monitorPort, new HashSet<String>(), "", null);
  }

  /**
   * Start a connection with the specified LORVAFEN Monitor.
   * 
   * @param host name of the host running a LORVAFEN Monitor.
   * @param monitorPort the TCP/IP port the LORVAFEN Monitor is listening at for new connections of
   *     this type.
   * @param signatureAlgorithmNames algorithms the client supports to authenticate itself.
   * @param clientID the ID the client identifies itself with.
   * @param signer implementation for signing content.
   * @throws IOException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   * @throws CommunicationProtocolException as uncommon way to terminate the handshake of creating
   *     a monitor connection.
   * @throws DBException as uncommon way to terminate the handshake of creating a monitor
   *     connection.
   */
  public MonitorConnection(final String host, final int monitorPort,
      final Set<String> signatureAlgorithmNames, final String clientID, final Signer signer)
      throws IOException, CommunicationProtocolException, DBException {
    this.signer = signer;
    socket = new Socket(host, monitorPort);
    // Output goes through a buffer; input is read directly from the socket.
    socketOutputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    socketInputStream = new DataInputStream(socket.getInputStream());
    handShake(signatureAlgorithmNames, clientID);
  }

  /**
   * Close the streams and the socket, ignoring any I/O errors.
   */
  private void closeSockets() {
    // Each close has its own try so that a failure on one stream still lets the others and the
    // socket be closed.
    try {
      socketInputStream.close();
    } catch (IOException e) {
      /* Do nothing. */
    }
    try {
      socketOutputStream.close();
    } catch (IOException e) {
      /* Do nothing. */
    }
    try {
      socket.close();
    } catch (IOException e) {
      /* Do nothing. */
    }
  }

  /**
   * Handshake of the server and the client. This method is called only during construction of a
   * {@link MonitorConnection} object.
   * 
   * @param signatureAlgorithmNames algorithms the client supports to authenticate itself.
   * @param clientID the ID the client identifies itself with.
   * @throws IOException if an I/O error occurs while exchanging messages.
   * @throws CommunicationProtocolException if the server and client can't exchange messages of
   *     known formats.
   * @throws DBException the server reports a problem detected at the server side.
   */
  private void handShake(final Set<String> signatureAlgorithmNames, final String clientID)
      throws CommunicationProtocolException, IOException, DBException {
    ClientHelloMessageType clientHelloMessageType;
    try {
      clientHelloMessageType = (ClientHelloMessageType) ServerMessageTypes.getInstance()
          .getServerMessageType(ClientHelloMessageType.MESSAGETYPEID);
    } catch (NotFoundException notFoundException) {
      throw new CommunicationProtocolException(
          Messages.getString("DBConnection.ClientHelloMessagetypeNotFound"), notFoundException);
    }
    ClientHelloMessage clientHelloMessage = clientHelloMessageType.message(signatureAlgorithmNames,
        new HashSet<>(), 0L, ServerMessageTypes.getInstance().getThisPackagesLorvaFenVersion());
    try {
      // No signing protocol is known yet, so the hello is sent and its reply read without signing.
      clientHelloMessage.sendMessage(socketOutputStream, null, null, null);
      ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, null, null, null);
      if (!(serverMessage instanceof ServerHelloMessage)) {
        throw new CommunicationProtocolException(serverMessage.getClass().getName(),
            ServerHelloMessageType.class.getName());
      }
      ServerHelloMessage serverHelloMessage = (ServerHelloMessage) serverMessage;
      // A null signing protocol means the server requires no signing; later messages pass this
      // value to sendMessage, so unsigned servers get unsigned messages.
      signingProtocol = serverHelloMessage.getSigningProtocol();
      specificationVersionForServer = serverHelloMessage.getVersion();
      // Kept for execCommand, which may sign a user ID with one of these algorithms.
      alternativeSigningProtocols = serverHelloMessage.getAlternativeSigningProtocols();
      if (signingProtocol != null) {

        /* The server requires signing: authenticate the client by signing its client ID. */
        try {
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          MyDataOutputStream.writeSmallUTF(clientID, new DataOutputStream(byteArrayOutputStream));
          byte[] signMessage = byteArrayOutputStream.toByteArray();
          // A null signer raises an exception here that the catch below reports as a signing
          // failure, so a server that requires signing can't be used with the short constructors.
          byte[] signature = signer.sign(signingProtocol, signMessage);
          // The authentication message type is chosen for the server's protocol version, so this
          // lookup must come after the version is read from the server hello.
          ClientAuthenticationMessageType clientAuthenticationMessageType = (ClientAuthenticationMessageType) ServerMessageTypes
              .getInstance().getServerMessageTypeForLorvaFenVersion(
                  ClientAuthenticationMessageType.MESSAGETYPEID, specificationVersionForServer);
          ClientAuthenticationMessage clientAuthenticationMessage = clientAuthenticationMessageType
              .message(clientID, signature);
          clientAuthenticationMessage.sendMessage(socketOutputStream, null, null, null);
        } catch (Exception signingException) {
          // Sockets are closed before rethrowing, because the handshake runs in the constructor
          // and the caller never gets an object to end().
          closeSockets();
          throw new CommunicationProtocolException(Messages.getString("DBConnection.SigningFailed"),
              signingException);
        }
        // The server's verdict is read outside the signing try block, so its I/O and protocol
        // errors propagate unchanged once the catches below have closed the sockets.
        serverMessage = ServerMessage.readMessage(socketInputStream, null, null, null);
        if (!(serverMessage instanceof AuthenticationOKMessage)) {
          throw new CommunicationProtocolException(serverMessage.getClass().getName(),
              AuthenticationOKMessageType.class.getName());
        }
      }
    } catch (ErrorMessageException e) {
      // The server sent an error during the handshake; the connection is released before reporting
      // it.
      closeSockets();
      throw new DBException(e);
    } catch (IOException | CommunicationProtocolException e) {
      // Any other failure of the handshake releases the connection too, as the caller gets no
      // object to end().
      closeSockets();
      throw e;
    }
  }
  
  /**
   * Send an end-connection message to the server and close the connection.
   * 
   * @throws DBException the end-connection message could not be sent.
   */
  public void end() throws DBException {
    try {
      EndConnectionMessageType endConnectionMessageType = (EndConnectionMessageType) ServerMessageTypes
          .getInstance().getServerMessageType(EndConnectionMessageType.MESSAGETYPEID);
      // The end message is signed under the same rule as other messages: only when the server
      // announced a signing protocol.
      endConnectionMessageType.message().sendMessage(socketOutputStream, signingProtocol, signer, null);
    } catch (IOException e) {
      throw new DBException(e);
    } catch (NotFoundException e) {
      throw new DBException(e);
    } catch (CommunicationProtocolException e) {
      throw new DBException(e);
    } finally {
      // The connection is closed even if the end message could not be sent.
      closeSockets();
    }
  }

  /**
   * Let the LORVAFEN Monitor execute a command and return its result. The connection is closed
   * afterwards.
   * 
   * @param command the command to let the LORVAFEN Monitor execute.
   * @param userID the ID of the end user on whose behalf the command is executed.
   * @param userIDSigner signer used to sign the {@code userID}.
   * @param userIDAuthenticatedByClient {@code true} if the client authenticated {@code userID}.
   * @return the relation returned by the server.
   * @throws DBException the command could not be sent or executed, or the server answered with an
   *                 unexpected message.
   */
  public AbstractRelation execCommand(final String command, final String userID, final Signer userIDSigner,
      final boolean userIDAuthenticatedByClient) throws DBException {
    // Defaults for an unauthenticated request: no algorithm name and an empty signature.
    String signatureAlgorithmName = "";
    byte[] signature = new byte[0];
    // With an empty userID or a null userIDSigner the command is sent without user authentication,
    // using the defaults set above.
    if ((userID.length() > 0) && (userIDSigner != null)) { /* It is allowed to not authenticate. */
      boolean signatureComputed = false;
      Iterator<String> alternativeSigningProtocolIterator = alternativeSigningProtocols.iterator();
      // The loop stops at the first server-announced algorithm that yields a signature, so which
      // algorithm is used follows the set's iteration order.
      while (alternativeSigningProtocolIterator.hasNext() & (!signatureComputed)) {
        signatureAlgorithmName = alternativeSigningProtocolIterator.next();
        try {
          // The user ID is signed with one of the server's alternative protocols, not with
          // signingProtocol, which signs the connection's own messages.
          Signature signatureAlgorithm = Signature.getInstance(signatureAlgorithmName);
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          // The user ID is encoded the same way the client ID is encoded during the handshake, and
          // the signature covers exactly these bytes.
          MyDataOutputStream.writeSmallUTF(userID, new DataOutputStream(byteArrayOutputStream));
          byte[] signMessage = byteArrayOutputStream.toByteArray();
          signature = userIDSigner.sign(signatureAlgorithm, signMessage);
          signatureComputed = true;
        } catch (NoSuchAlgorithmException | InvalidKeyException | NotFoundException e) {
          /* Try the next algorithm. */
        } catch (IOException e) {
          throw new DBException(e);
        } catch (SignatureException e) {
          throw new DBException(e);
        }
      }
      // No announced algorithm worked, so the request goes out with an empty algorithm name and a
      // zero-length signature rather than naming the last algorithm tried.
      if (!signatureComputed) {
        signatureAlgorithmName = "";
      }
    }
    try {
      ExecuteMonitorCommandMessageType executeMonitorCommandMessageType = (ExecuteMonitorCommandMessageType) ServerMessageTypes
          .getInstance().getServerMessageType(ExecuteMonitorCommandMessageType.MESSAGETYPEID);
      ExecuteMonitorCommandMessage executeMonitorCommandMessage = executeMonitorCommandMessageType
          .message(command, signature, signatureAlgorithmName, userIDAuthenticatedByClient, userID);
      executeMonitorCommandMessage.sendMessage(socketOutputStream, signingProtocol, signer, null);
      ServerMessage serverMessage = ServerMessage.readMessage(socketInputStream, null, null, null);
      // Any reply other than DmlExecutedMessage is an error, reported with the received class name
      // and the expected type code in hexadecimal.
      if (!(serverMessage instanceof DmlExecutedMessage)) {
        throw new DBException(MyMessageFormat.format(
            Messages.getString("DBConnection.UnexpectedMessageType"),
            new String[]{serverMessage.getClass().getName(), Long.toHexString(531345901L)}));
      }
      return ((DmlExecutedMessage) serverMessage).getRelation();
    } catch (IOException e) {
      throw new DBException(e);
    } catch (NotFoundException e) {
      throw new DBException(e);
    } catch (CommunicationProtocolException e) {
      throw new DBException(e);
    } catch (ErrorMessageException e) {
      throw new DBException(e);
    } finally {
      // A connection serves one command: the streams and socket are closed on every path, success
      // included.
      closeSockets();
    }
  }
}
