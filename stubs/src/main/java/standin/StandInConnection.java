/*
 * Part of the stand-in for the database server (see StandInServer): one client connection, served
 * through the library's own message classes, with its transactions over copies of the relvars.
 */
package standin;

import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.ClientTuple;
import be.LORVAFEN.client.CommunicationProtocolException;
import be.LORVAFEN.client.DuplicateException;
import be.LORVAFEN.client.ErrorMessageException;
import be.LORVAFEN.client.Heading;
import be.LORVAFEN.client.InsertionOrderRelation;
import be.LORVAFEN.client.Version;
import be.LORVAFEN.messages.AuthenticationOKMessageType;
import be.LORVAFEN.messages.ClientAuthenticationMessage;
import be.LORVAFEN.messages.ClientHelloMessage;
import be.LORVAFEN.messages.CommitRollbackMessage;
import be.LORVAFEN.messages.CommittedMessageType;
import be.LORVAFEN.messages.ConstraintViolatedErrorMessageType;
import be.LORVAFEN.messages.DmlExecutedMessageType;
import be.LORVAFEN.messages.EndConnectionMessage;
import be.LORVAFEN.messages.EndTransactionMessage;
import be.LORVAFEN.messages.ExecuteDMLMessage;
import be.LORVAFEN.messages.ExecuteMonitorCommandMessage;
import be.LORVAFEN.messages.ServerHelloMessageType;
import be.LORVAFEN.messages.ServerMessage;
import be.LORVAFEN.messages.ServerMessageTypes;
import be.LORVAFEN.messages.StartSubTransactionMessage;
import be.LORVAFEN.messages.StartTransactionMessage;
import be.LORVAFEN.messages.TransactionEndedMessageType;
import be.LORVAFEN.messages.TransactionStartedMessageType;
import be.LORVAFEN.security.ProprietaryOrJCECipher;
import be.LORVAFEN.util.BracketParseResult;
import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.IntersectableHashMap;
import be.LORVAFEN.util.IntersectableLinkedHashMap;
import be.LORVAFEN.util.IntersectableMap;
import be.LORVAFEN.util.MyDataOutputStream;
import be.erwinsmout.NotFoundException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class StandInConnection implements Runnable {

	static final long ERROR_COMMAND = 1, ERROR_UNKNOWN_RELVAR = 2, ERROR_HEADING = 3, ERROR_READONLY = 4, ERROR_NOT_FOUND = 5, ERROR_AUTHENTICATION = 6, ERROR_TRANSACTION = 7;

	/**
	 * A refused request: the error number and text that go back to the client.
	 */
	private static final class CommandException extends Exception {

		private static final long serialVersionUID = 1L;

		final long errorNumber;

		CommandException(long errorNumber, String text) {
			super(text);
			this.errorNumber = errorNumber;
		}
	}

	/**
	 * A transaction: its own copy of the relvars, which a commit hands to its parent, or for the
	 * outermost one to the server.
	 */
	private static final class Transaction {

		long id;

		boolean readOnly;

		/**
		 * The transaction this one is nested in, null for the outermost.
		 */
		Transaction parent;

		Map<String, AbstractRelation> relvars;
	}

	private final StandInServer server;

	private final Socket socket;

	private final int connectionNumber;

	private final boolean monitor;

	private DataInputStream in;

	private DataOutputStream out;

	private Version version;

	private ProprietaryOrJCECipher cipher;

	private Signature signature;

	private PublicKey clientKey;

	/**
	 * The innermost transaction first.
	 */
	private final Deque<Transaction> transactions = new ArrayDeque<>();

	StandInConnection(StandInServer server, Socket socket, int connectionNumber, boolean monitor) {
		this.server = server;
		this.socket = socket;
		this.connectionNumber = connectionNumber;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			if (hello()) {
				while (serve(ServerMessage.readMessage(in, cipher, signature, clientKey))) {
					// next message
				}
			}
		} catch (CommunicationProtocolException e) {
			// a message whose signature does not check: refused, and the connection ends
			try {
				send(error(ERROR_AUTHENTICATION, e.getMessage()));
			} catch (IOException | CommunicationProtocolException e1) {
				// the connection ends anyway
			}
		} catch (IOException | GeneralSecurityException | ErrorMessageException e) {
			// the client went away or broke the protocol: the connection ends
		} finally {
			synchronized (server) {
				server.connections.remove(connectionNumber);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	/**
	 * Answers the client hello and, when the server requires it, checks the client's signature.
	 *
	 * @return false when the client is refused.
	 */
	private boolean hello() throws IOException, GeneralSecurityException, ErrorMessageException, CommunicationProtocolException {
		ClientHelloMessage clientHello = (ClientHelloMessage)ServerMessage.readMessage(in, null, null, null);
		version = clientHello.getClientLorvaFenVersion().isBefore(server.version) ? clientHello.getClientLorvaFenVersion() : server.version;
		Signature signingProtocol = null;
		if (server.signingProtocolName != null) {
			if (!containsIgnoringCase(clientHello.getClientSignatureProtocolNames(), server.signingProtocolName)) {
				send(error(ERROR_AUTHENTICATION, "The server requires signing with " + server.signingProtocolName + "."));
				return false;
			}
			signingProtocol = Signature.getInstance(server.signingProtocolName);
		}
		ProprietaryOrJCECipher clientCipher = null;
		KeyPair keyPair = null;
		if (server.encryption && containsIgnoringCase(clientHello.getClientCryptoProtocolNames(), ProprietaryOrJCECipher.SPE)) {
			// What the client encrypts with the public exponent, the server decrypts with the
			// private one, and the other way round.
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			keyPairGenerator.initialize(1024);
			keyPair = keyPairGenerator.generateKeyPair();
			RSAPublicKey publicKey = (RSAPublicKey)keyPair.getPublic();
			clientCipher = new ProprietaryOrJCECipher(publicKey.getPublicExponent(), publicKey.getModulus());
		}
		((ServerHelloMessageType)messageType(ServerHelloMessageType.MESSAGETYPEID)).message(signingProtocol, clientCipher, version, server.alternativeSigningProtocols).sendMessage(out, null, null, null);
		if (keyPair != null) {
			RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();
			cipher = new ProprietaryOrJCECipher(privateKey.getPrivateExponent(), privateKey.getModulus());
		}
		String clientID = "";
		if (signingProtocol != null) {
			ClientAuthenticationMessage clientAuthentication = (ClientAuthenticationMessage)ServerMessage.readMessage(in, cipher, null, null);
			clientID = clientAuthentication.getClientID();
			Certificate certificate = server.getCertificate(clientID);
			if (certificate == null || !verify(signingProtocol.getAlgorithm(), certificate, clientID, clientAuthentication.getSignature())) {
				send(error(ERROR_AUTHENTICATION, "Client " + clientID + " is not authenticated."));
				return false;
			}
			signature = signingProtocol;
			clientKey = certificate.getPublicKey();
			send(((AuthenticationOKMessageType)messageType(135352576)).message());
		}
		if (!monitor) {
			synchronized (server) {
				server.connections.put(connectionNumber, clientID);
			}
		}
		return true;
	}

	/**
	 * Serves one request.
	 *
	 * @return false when the client ends the connection.
	 */
	private boolean serve(ServerMessage message) throws IOException, CommunicationProtocolException {
		try {
			if (message instanceof EndConnectionMessage) {
				return false;
			} else if (message instanceof StartTransactionMessage) {
				StartTransactionMessage startTransaction = (StartTransactionMessage)message;
				if (!transactions.isEmpty())
					throw new CommandException(ERROR_TRANSACTION, "A transaction is going on.");
				if (startTransaction.getUserID().length() > 0 && !startTransaction.isUserAuthenticatedByClient())
					authenticateUser(startTransaction.getUserID(), startTransaction.getSignatureAlgorithm(), startTransaction.getSignature());
				begin(startTransaction.isReadOnly());
			} else if (message instanceof StartSubTransactionMessage) {
				innermost();
				begin(((StartSubTransactionMessage)message).isReadOnly());
			} else if (message instanceof ExecuteDMLMessage) {
				try {
					send(((DmlExecutedMessageType)messageType(DmlExecutedMessageType.MESSAGETYPEID)).getDmlExecutedMessage(execute(((ExecuteDMLMessage)message).getCommand())));
				} catch (CommandException e) {
					// Before 1.2 an error ends the transaction.
					if (version.isBefore(Version.ONE_TWO))
						transactions.clear();
					throw e;
				}
			} else if (message instanceof CommitRollbackMessage) {
				CommitRollbackMessage commitRollback = (CommitRollbackMessage)message;
				commitOrRollback(find(commitRollback.getTransactionID()), commitRollback.isCommit());
				send(((CommittedMessageType)messageType(CommittedMessageType.MESSAGETYPEID)).message(commitRollback.isCommit()));
			} else if (message instanceof EndTransactionMessage) {
				EndTransactionMessage endTransaction = (EndTransactionMessage)message;
				Transaction transaction = find(endTransaction.getTransactionID());
				if (endTransaction.isCommit())
					commitOrRollback(transaction, true);
				while (transactions.pop() != transaction) {
					// the transactions nested in it end with it
				}
				send(((TransactionEndedMessageType)messageType(TransactionEndedMessageType.MESSAGETYPEID)).message());
			} else if (message instanceof ExecuteMonitorCommandMessage) {
				ExecuteMonitorCommandMessage monitorCommand = (ExecuteMonitorCommandMessage)message;
				if (monitorCommand.getUserID().length() > 0 && !monitorCommand.isUserIDAuthenticatedByClient())
					authenticateUser(monitorCommand.getUserID(), monitorCommand.getSignatureAlgorithmName(), monitorCommand.getSignature());
				send(((DmlExecutedMessageType)messageType(DmlExecutedMessageType.MESSAGETYPEID)).getDmlExecutedMessage(monitor(monitorCommand.getCommand().trim().toUpperCase())));
			} else {
				throw new CommandException(ERROR_COMMAND, "Unexpected message " + message.getClass().getSimpleName() + ".");
			}
		} catch (CommandException e) {
			send(error(e.errorNumber, e.getMessage()));
		} catch (DuplicateException e) {
			send(error(ERROR_COMMAND, e.getMessage()));
		}
		return true;
	}

	private void begin(boolean readOnly) throws IOException, CommunicationProtocolException {
		Transaction transaction = new Transaction();
		transaction.id = server.nextTransactionID();
		transaction.readOnly = readOnly;
		transaction.parent = transactions.peek();
		synchronized (server) {
			transaction.relvars = copy(transaction.parent == null ? server.relvars : transaction.parent.relvars);
		}
		transactions.push(transaction);
		send(((TransactionStartedMessageType)messageType(TransactionStartedMessageType.MESSAGETYPEID)).message(transaction.id));
	}

	/**
	 * A commit hands the transaction's relvars to its parent, or to the server; a rollback takes them
	 * back from there.
	 */
	private void commitOrRollback(Transaction transaction, boolean commit) {
		Transaction parent = transaction.parent;
		synchronized (server) {
			if (commit) {
				if (parent == null)
					server.relvars = copy(transaction.relvars);
				else
					parent.relvars = copy(transaction.relvars);
			} else {
				transaction.relvars = copy(parent == null ? server.relvars : parent.relvars);
			}
		}
	}

	private Transaction innermost() throws CommandException {
		if (transactions.isEmpty())
			throw new CommandException(ERROR_TRANSACTION, "There is no transaction.");
		return transactions.peek();
	}

	/**
	 * @return the transaction with the ID, the innermost for -1.
	 */
	private Transaction find(long transactionID) throws CommandException {
		if (transactionID == -1)
			return innermost();
		for (Transaction transaction : transactions) {
			if (transaction.id == transactionID)
				return transaction;
		}
		throw new CommandException(ERROR_TRANSACTION, "There is no transaction " + transactionID + ".");
	}

	/**
	 * Executes a command text in the innermost transaction.
	 *
	 * @return the relation of a query, null for an assignment
	 */
	private AbstractRelation execute(String command) throws CommandException {
		Transaction transaction = innermost();
		String text = command.trim();
		String upper = text.toUpperCase();
		try {
			if (upper.startsWith("INQUIRE "))
				return query(transaction, text.substring(8));
			if (upper.startsWith("COMPILE "))
				return new InsertionOrderRelation(query(transaction, text.substring(8)).getHeading());
			if (upper.startsWith("CACHE ")) {
				AbstractRelation compiled = new InsertionOrderRelation(query(transaction, text.substring(6)).getHeading());
				synchronized (server) {
					server.cachedQueries.add(text.substring(6).trim());
				}
				return compiled;
			}
			if (upper.equals("COMMIT") || upper.equals("ROLLBACK")) {
				commitOrRollback(transaction, upper.equals("COMMIT"));
				return null;
			}
			if (transaction.readOnly)
				throw new CommandException(ERROR_READONLY, "Transaction " + transaction.id + " is read-only.");
			// All the commands of CMD(…)CMD(…) apply, or none.
			Map<String, AbstractRelation> relvars = copy(transaction.relvars);
			if (upper.startsWith("CMD(")) {
				int position = 0;
				while (position < text.length()) {
					if (!text.startsWith("CMD(", position))
						throw new IllegalArgumentException(text.substring(position));
					BracketParseResult cmd = BracketParser.parse(text, position + 3);
					assign(relvars, cmd.getString().trim());
					position += 3 + cmd.getParsedCharCount();
				}
			} else {
				assign(relvars, text);
			}
			transaction.relvars = relvars;
			return null;
		} catch (RuntimeException | DuplicateException e) {
			throw new CommandException(ERROR_COMMAND, "Cannot read " + command + ": " + e);
		}
	}

	/**
	 * ADD R(A(v)B(w)), DELETE R(A(v)B(w)) or UPDATE R(A(v)B(w))(B(x)). A relvar comes into being
	 * with its first tuple.
	 */
	private void assign(Map<String, AbstractRelation> relvars, String command) throws CommandException, DuplicateException {
		String verb = command.substring(0, command.indexOf(' ')).toUpperCase();
		String rest = command.substring(verb.length()).trim();
		int openingBracketPosition = rest.indexOf('(');
		String relvarName = rest.substring(0, openingBracketPosition).trim().toUpperCase();
		BracketParseResult tupleText = BracketParser.parse(rest, openingBracketPosition);
		IntersectableMap<String, String> values = BracketParser.parseNameValues(tupleText.getString());
		if (verb.equals("ADD") && !relvars.containsKey(relvarName)) {
			Heading heading = new Heading();
			for (String attributeName : values.keySet())
				heading.add(attributeName, "STRING");
			relvars.put(relvarName, new InsertionOrderRelation(heading));
		}
		AbstractRelation relvar = relvar(relvars, relvarName);
		// The tuple's own attribute names must be the relvar's: a ClientTuple made with the relvar's
		// heading would pass addTupleWithHeadingCheck whatever its values are.
		if (!values.keySet().equals(relvar.getHeading().keySet()))
			throw new CommandException(ERROR_HEADING, "Tuple " + tupleText.getString() + " does not have the heading of relvar " + relvarName + ".");
		ClientTuple tuple = new ClientTuple(values, relvar.getHeading());
		switch (verb) {
			case "ADD":
				relvar.addTupleWithHeadingCheck(tuple);
				break;
			case "DELETE":
				relvar.removeTuple(tuple);
				break;
			case "UPDATE":
				if (!relvar.removeTuple(tuple))
					throw new CommandException(ERROR_NOT_FOUND, "Relvar " + relvarName + " holds no tuple " + tupleText.getString() + ".");
				IntersectableMap<String, String> newValues = new IntersectableLinkedHashMap<>(values);
				newValues.putAll(BracketParser.parseNameValues(BracketParser.parse(rest, openingBracketPosition + tupleText.getParsedCharCount()).getString()));
				if (!newValues.keySet().equals(relvar.getHeading().keySet()))
					throw new CommandException(ERROR_HEADING, "Update " + command + " names attributes outside the heading of relvar " + relvarName + ".");
				relvar.addTupleWithHeadingCheck(new ClientTuple(newValues, relvar.getHeading()));
				break;
			default:
				throw new IllegalArgumentException(verb);
		}
	}

	/**
	 * A relvar's name, or EXPRESSIONINFO(STRING(R)): one tuple whose relation-valued
	 * NONSCALARHEADING holds an ATTRIBUTENAME for each attribute of R.
	 */
	private AbstractRelation query(Transaction transaction, String expression) throws CommandException, DuplicateException {
		String text = expression.trim();
		if (!text.toUpperCase().startsWith("EXPRESSIONINFO("))
			return relvar(transaction.relvars, text.toUpperCase());
		AbstractRelation relvar = relvar(transaction.relvars, BracketParser.parseNameValues(BracketParser.parse(text, 14).getString()).get("STRING").trim().toUpperCase());
		Heading attributeHeading = new Heading();
		attributeHeading.add("ATTRIBUTENAME", "STRING");
		AbstractRelation attributes = new InsertionOrderRelation(attributeHeading);
		for (String attributeName : relvar.getHeading().keySet())
			attributes.addTupleWithoutHeadingCheck(tuple(attributeHeading, "ATTRIBUTENAME", BracketParser.meta(attributeName)));
		Heading heading = new Heading();
		heading.add("NONSCALARHEADING", attributeHeading);
		AbstractRelation expressionInfo = new InsertionOrderRelation(heading);
		expressionInfo.addTupleWithoutHeadingCheck(tuple(heading, "NONSCALARHEADING", attributes.printBodyEscapedWithoutBodyHeaderWithoutTypeNames()));
		return expressionInfo;
	}

	/**
	 * The monitor's commands: CONNECTIONS (the connections open now, with their client IDs) and
	 * CACHE (the queries cached with CACHE).
	 */
	private AbstractRelation monitor(String command) throws CommandException, DuplicateException {
		Heading heading = new Heading();
		AbstractRelation relation = new InsertionOrderRelation(heading);
		synchronized (server) {
			if (command.equals("CONNECTIONS")) {
				heading.add("CONNECTION", "INT");
				heading.add("CLIENTID", "STRING");
				for (Map.Entry<Integer, String> connection : server.connections.entrySet())
					relation.addTupleWithoutHeadingCheck(tuple(heading, "CONNECTION", connection.getKey().toString(), "CLIENTID", BracketParser.meta(connection.getValue())));
			} else if (command.equals("CACHE")) {
				heading.add("QUERY", "STRING");
				for (String query : server.cachedQueries)
					relation.addTupleWithoutHeadingCheck(tuple(heading, "QUERY", BracketParser.meta(query)));
			} else {
				throw new CommandException(ERROR_COMMAND, "Unknown monitor command " + command + ".");
			}
		}
		return relation;
	}

	private static ClientTuple tuple(Heading heading, String... namesAndEscapedValues) {
		IntersectableMap<String, String> values = new IntersectableHashMap<>();
		for (int i = 0; i < namesAndEscapedValues.length; i += 2)
			values.put(namesAndEscapedValues[i], namesAndEscapedValues[i + 1]);
		return new ClientTuple(values, heading);
	}

	private static AbstractRelation relvar(Map<String, AbstractRelation> relvars, String relvarName) throws CommandException {
		AbstractRelation relvar = relvars.get(relvarName);
		if (relvar == null)
			throw new CommandException(ERROR_UNKNOWN_RELVAR, "Unknown relvar " + relvarName + ".");
		return relvar;
	}

	private static Map<String, AbstractRelation> copy(Map<String, AbstractRelation> relvars) {
		Map<String, AbstractRelation> copy = new TreeMap<>();
		for (Map.Entry<String, AbstractRelation> relvar : relvars.entrySet()) {
			AbstractRelation relation = new InsertionOrderRelation(relvar.getValue().getHeading());
			relation.addTuplesWithoutHeadingCheck(relvar.getValue());
			copy.put(relvar.getKey(), relation);
		}
		return copy;
	}

	/**
	 * Checks a user's signature over the user ID's writeSmallUTF bytes against the user's
	 * certificate in the key store.
	 */
	private void authenticateUser(String userID, String signatureAlgorithm, byte[] userSignature) throws CommandException {
		try {
			Certificate certificate = server.getCertificate(userID);
			if (server.alternativeSigningProtocols.contains(signatureAlgorithm.toUpperCase()) && certificate != null && verify(signatureAlgorithm, certificate, userID, userSignature))
				return;
		} catch (GeneralSecurityException | IOException e) {
			// not authenticated
		}
		throw new CommandException(ERROR_AUTHENTICATION, "User " + userID + " is not authenticated.");
	}

	private static boolean verify(String algorithm, Certificate certificate, String id, byte[] idSignature) throws GeneralSecurityException, IOException {
		ByteArrayOutputStream idBytes = new ByteArrayOutputStream();
		MyDataOutputStream.writeSmallUTF(id, new DataOutputStream(idBytes));
		Signature verifier = Signature.getInstance(algorithm);
		verifier.initVerify(certificate);
		verifier.update(idBytes.toByteArray());
		return verifier.verify(idSignature);
	}

	private static boolean containsIgnoringCase(Set<String> names, String name) {
		for (String n : names) {
			if (n.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	private ServerMessage error(long errorNumber, String text) {
		return ((ConstraintViolatedErrorMessageType)messageType(ConstraintViolatedErrorMessageType.MESSAGETYPEID)).message(errorNumber, text);
	}

	private void send(ServerMessage message) throws IOException, CommunicationProtocolException {
		message.sendMessage(out, null, null, cipher);
	}

	/**
	 * The version of a message type that this connection's version speaks.
	 */
	private Object messageType(int messageTypeID) {
		try {
			return ServerMessageTypes.getInstance().getServerMessageTypeForLorvaFenVersion(messageTypeID, version == null ? server.version : version);
		} catch (NotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
