/*
 * Exercises OneShotDBConnection, DBTransaction and MonitorConnection against two servers started
 * once for the class: one needs no signing, the other requires SHA1WITHRSA signatures checked with
 * a key store holding CLIENT and USER keys, and both offer the SPE cipher. Relation contents are
 * compared as sorted strings built by tuples, and what other clients see is checked through seen,
 * which opens a second connection. Every connection made through open is recorded and closed after
 * each test. Refusals are checked by the error number of the ConstraintViolatedErrorMessage
 * carried by the exception or by its cause.
 */
package be.LORVAFEN.client;

import static org.junit.jupiter.api.Assertions.*;

import be.LORVAFEN.client.jsba.Relvar;
import be.LORVAFEN.client.jsba.TupleConstraint;
import be.LORVAFEN.messages.ConstraintViolatedErrorMessage;
import be.LORVAFEN.messages.ServerHelloMessageType;
import be.LORVAFEN.messages.ServerMessage;
import be.LORVAFEN.messages.ServerMessageTypes;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.TestKeys;

/**
 * The connection jobs against the stand-in server: "plain" requires no signing, "signed" requires
 * clients signed with SHA1WITHRSA (key store with CLIENT and USER); both offer the SPE cipher.
 */
class ConnectionTest {

	static final String HOST = "127.0.0.1";
	/**
	 * Built by the library's own parser from a comma-separated list, so both names are offered
	 * while the signed server asks for SHA1WITHRSA.
	 */
	static final Set<String> SIGNING = DBConnectionProperties.getSigningAlgorithmNameSet("SHA1WITHRSA, SHA1WITHDSA"), SPE = Set.of("SPE"), NONE = Set.of();

	/**
	 * Static, so one directory holds the key store for every test of the class.
	 */
	@TempDir
	static Path dir;
	static StandInServer plain, signed;
	static Signer client, user;
	/**
	 * JUnit makes a new instance for each test by default, so this list holds only the current
	 * test's connections.
	 */
	final List<DBConnection> opened = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// One key store with entries CLIENT and USER under the password "secret"; the signed
		// server is given the same file and password.
		Path store = TestKeys.keyStore(dir.resolve("keys.p12"), "secret", "CLIENT", "USER");
		client = TestKeys.signer(store, "secret", "CLIENT");
		user = TestKeys.signer(store, "secret", "USER");
		plain = TestKeys.start("ENCRYPTION=SPE");
		// Only this server is started with a SIGNING setting, so only it refuses unsigned or
		// wrongly signed requests.
		signed = TestKeys.start("SIGNING=SHA1WITHRSA", "KEYSTORE=" + store, "STOREPASS=secret", "ENCRYPTION=SPE");
	}

	@AfterAll
	static void stop() throws Exception {
		plain.close();
		signed.close();
	}

	@AfterEach
	void closeConnections() {
		// Connections a test has already closed are closed again here.
		opened.forEach(DBConnection::close);
	}

	OneShotDBConnection open(StandInServer server, Set<String> ciphers, Signer signer) throws Exception {
		// Every connection names itself CLIENT and offers SIGNING; only the server, cipher names
		// and signer differ.
		OneShotDBConnection connection = new OneShotDBConnection(HOST, server.getPort(), SIGNING, "CLIENT", ciphers, signer);
		opened.add(connection);
		return connection;
	}

	OneShotDBConnection open() throws Exception {
		return open(plain, NONE, null);
	}

	/** Each tuple as A(v)B(w), sorted. */
	static Set<String> tuples(AbstractRelation relation) {
		// A TreeSet makes the comparison independent of tuple order; attributes follow the
		// heading's key order and values stay escaped, so A=1, B=z gives "A(1)B(z)".
		Set<String> tuples = new TreeSet<>();
		for (Tuple tuple : relation) {
			StringBuilder sb = new StringBuilder();
			for (String attribute : tuple.getHeading().keySet())
				sb.append(attribute).append('(').append(tuple.escapedValue(attribute)).append(')');
			tuples.add(sb.toString());
		}
		return tuples;
	}

	/** What a second connection sees of the relvar on the plain server (nothing if unknown). */
	Set<String> seen(String relvar) throws Exception {
		OneShotDBConnection other = open();
		// A query needs a transaction; without one the library throws
		// IllegalConnectionStateException, as later tests show.
		other.startTransaction();
		try {
			return tuples(other.execQuery(relvar));
		} catch (DBException e) {
			// Only error number 2 is taken as an empty result; any other refusal fails the test.
			assertEquals(2, error(e).getErrorNumber());
			return Set.of();
		} finally {
			other.close();
		}
	}

	static ConstraintViolatedErrorMessage error(Exception e) {
		// A DBException carries the ErrorMessageException as its cause, while some calls throw the
		// ErrorMessageException itself; the cast assumes every refusal checked here carries a
		// ConstraintViolatedErrorMessage.
		ErrorMessageException cause = (ErrorMessageException) (e instanceof ErrorMessageException ? e : e.getCause());
		return (ConstraintViolatedErrorMessage) cause.getErrorMessage();
	}

	static long refused(Class<? extends Exception> type, Executable call) {
		// assertThrows first checks the exception type, then the error number is returned for the
		// caller to compare.
		return error(assertThrows(type, call)).getErrorNumber();
	}

	@Test
	void helloWithoutSigningOrCipher() throws Exception {
		OneShotDBConnection c = open();
		// A server started without a VERSION setting reports 1.4.
		assertEquals(Version.ONE_FOUR, c.getSpecificationVersionForServer());
		assertNull(c.getSigningProtocol());
		assertNull(c.getCryptoProtocol());
		c.startTransaction();
		assertNull(c.execDmlCommand("ADD HELLO(A(1))"));
		assertEquals(Set.of("A(1)"), tuples(c.execQuery("HELLO")));
	}

	@Test
	void speCipherCarriesEveryMessageAfterTheHello() throws Exception {
		OneShotDBConnection c = open(plain, SPE, null);
		// Both sides name SPE, so it is the agreed cipher.
		assertEquals("SPE", c.getCryptoProtocol().getName());
		DBTransaction t = c.startTransaction();
		c.execDmlCommand("ADD SPE(A(1))");
		// commit keeps A(1) and leaves t open, so the next command runs in the same transaction
		// and rollback then drops only A(2).
		t.commit();
		c.execDmlCommand("ADD SPE(A(2))");
		t.rollback();
		// Starts a read-write transaction nested in t and ends it at once with commit; the query
		// form then ends t itself.
		t.startTransaction(false, TransactionMode.READWRITE).endTransaction(true);
		assertEquals(Set.of("A(1)"), tuples(c.execQueryAndEndTransaction("SPE")));
		c.close();
		// Another connection sees A(1) after close, so the commit reached the server.
		assertEquals(Set.of("A(1)"), seen("SPE"));
	}

	@Test
	void signedClientWithCipherSignsEveryMessage() throws Exception {
		OneShotDBConnection c = open(signed, SPE, client);
		// The agreed algorithm is compared in upper case, so a difference in case does not matter.
		assertEquals("SHA1WITHRSA", c.getSigningProtocol().getAlgorithm().toUpperCase());
		assertNotNull(c.getCryptoProtocol());
		DBTransaction t = c.startTransaction();
		c.execDmlCommand("ADD SIGNED(A(1))");
		t.endTransaction(true);
		c.startTransaction();
		assertEquals(Set.of("A(1)"), tuples(c.execQuery("SIGNED")));
		// rollback leaves the transaction open, so close still has one to end.
		c.rollback();
		c.close();
		assertFalse(c.isOpen());
	}

	@Test
	void clientSignedWithAnotherKeyIsRefused() {
		// Naming itself CLIENT while signing with USER's key is refused with number 6 while the
		// connection opens.
		assertEquals(6, refused(DBException.class, () -> open(signed, NONE, user)));
	}

	@Test
	void userSignedTransaction() throws Exception {
		OneShotDBConnection c = open(signed, NONE, client);
		// A transaction for USER signed with the client's key is refused with number 6, thrown as
		// ErrorMessageException itself, and the connection stays usable for the next attempt.
		assertEquals(6, refused(ErrorMessageException.class, () -> c.startTransaction("USER", client)));
		assertTrue(c.isOpen());
		c.startTransaction("USER", user);
		c.execDmlCommand("ADD USERS(A(1))");
		assertEquals(Set.of("A(1)"), tuples(c.execQuery("USERS")));
	}

	@Test
	void dmlQueriesAndCompiledQueries() throws Exception {
		OneShotDBConnection c = open();
		c.startTransaction();
		c.execDmlCommand("ADD DML(A(1)B(x))");
		c.execDmlCommand("ADD DML(A(2)B(y))");
		// The first tuple picks the tuple to change and the second gives new values, so A(1)B(x)
		// becomes A(1)B(z).
		c.execDmlCommand("UPDATE DML(A(1)B(x))(B(z))");
		c.execDmlCommand("DELETE DML(A(2)B(y))");
		// Both queries go in one call and the results come back in the same order.
		AbstractRelation[] results = c.execQueries(new String[] { "DML", "EXPRESSIONINFO(STRING(DML))" });
		assertEquals(Set.of("A(1)B(z)"), tuples(results[0]));
		// EXPRESSIONINFO yields one tuple whose NONSCALARHEADING value is a relation holding one
		// tuple per attribute name.
		assertEquals(Set.of("ATTRIBUTENAME(A)", "ATTRIBUTENAME(B)"), tuples(results[1].iterator().next().rvaValue("NONSCALARHEADING")));
		for (AbstractRelation compiled : List.of(c.compileQuery("DML"), c.compileAndCacheQuery("DML"))) {
			// Compiling gives an empty relation carrying only the heading of the result, for both
			// forms.
			assertEquals(0, compiled.size());
			assertEquals(Set.of("A", "B"), compiled.getHeading().keySet());
		}
	}

	@Test
	void multipleStatementIsAllOrNothing() throws Exception {
		OneShotDBConnection c = open();
		c.startTransaction();
		c.execMultipleStatement(new String[] { "ADD MULTI(A(1))", "ADD MULTI(A(2))" });
		// The second statement uses attribute B instead of A and is refused with number 3; A(3)
		// from the first statement is not kept either.
		assertEquals(3, refused(DBException.class, () -> c.execMultipleStatement(new String[] { "ADD MULTI(A(3))", "ADD MULTI(B(4))" })));
		assertEquals(Set.of("A(1)", "A(2)"), tuples(c.execQuery("MULTI")));
	}

	@Test
	void readOnlyTransactionRefusesChanges() throws Exception {
		OneShotDBConnection c = open();
		c.startTransaction();
		// Commits A(1) and ends the transaction, so a new one is needed before the read-only
		// start.
		c.execDmlCommandAndEndTransaction("ADD RO(A(1))");
		c.startTransaction(TransactionMode.READONLY);
		// In a READONLY transaction changes are refused with number 4 while reads still work.
		assertEquals(4, refused(DBException.class, () -> c.execDmlCommand("ADD RO(A(2))")));
		assertEquals(Set.of("A(1)"), tuples(c.execQuery("RO")));
	}

	@Test
	void andEndTransactionFormsCommitAndEnd() throws Exception {
		OneShotDBConnection c = open();
		// Each AndEndTransaction form, on the transaction or on the connection, ends the
		// transaction, so a new one is started before every call.
		c.startTransaction().execDmlCommandAndEndTransaction("ADD ENDS(A(1))");
		c.startTransaction();
		c.execDmlCommandAndEndTransaction("ADD ENDS(A(2))");
		c.startTransaction();
		c.execMultipleStatementAndEndTransaction(List.of("ADD ENDS(A(3))"));
		c.startTransaction();
		c.execMultipleStatementAndEndTransaction(new String[] { "ADD ENDS(A(4))" });
		c.startTransaction();
		assertEquals(4, c.execQueryAndEndTransaction("ENDS").size());
		c.startTransaction();
		assertEquals(4, c.execQueriesAndEndTransaction(new String[] { "ENDS" })[0].size());
		// The last call ended the transaction, so a further query is refused on the client side.
		assertThrows(IllegalConnectionStateException.class, () -> c.execQuery("ENDS"));
		assertEquals(4, seen("ENDS").size());
	}

	@Test
	void autoCommitOnAndOff() throws Exception {
		OneShotDBConnection c = open();
		// With auto-commit each command is visible to another connection at once.
		DBTransaction t = c.startTransaction(true);
		assertTrue(t.isAutoCommit());
		c.execDmlCommand("ADD AUTO(A(1))");
		assertEquals(Set.of("A(1)"), seen("AUTO"));
		t.execDmlCommand(new DmlAssignmentCommand("ADD AUTO(A(2))"));
		assertEquals(Set.of("A(1)", "A(2)"), seen("AUTO"));
		// Ending with false keeps A(1) and A(2), which auto-commit already committed.
		c.endTransaction(false);
		assertFalse(c.startTransaction(false).isAutoCommit());
		c.execDmlCommand("ADD AUTO(A(3))");
		// Without auto-commit A(3) stays invisible to another connection, so the count stays at 2.
		assertEquals(2, seen("AUTO").size());
	}

	@Test
	void commitKeepsRollbackDropsEndTransactionDoesEither() throws Exception {
		OneShotDBConnection c = open();
		c.startTransaction();
		c.execDmlCommand("ADD WORK(A(1))");
		c.commit();
		c.execDmlCommand("ADD WORK(A(2))");
		c.rollback();
		assertEquals(Set.of("A(1)"), tuples(c.execQuery("WORK")));
		// The second connection sees only A(1), so commit made it durable and rollback dropped
		// A(2).
		assertEquals(Set.of("A(1)"), seen("WORK"));
		c.execDmlCommand("ADD WORK(A(3))");
		// false drops A(3) and ends the transaction.
		c.endTransaction(false);
		DBTransaction t = c.startTransaction();
		c.execDmlCommand("ADD WORK(A(4))");
		// rollback drops A(4) but keeps t open; A(5) is then committed by endTransaction(true),
		// giving A(1) and A(5).
		t.rollback();
		c.execDmlCommand("ADD WORK(A(5))");
		t.endTransaction(true);
		assertEquals(Set.of("A(1)", "A(5)"), seen("WORK"));
	}

	@Test
	void nestedTransactionEndedOnItsOwnAndWithItsParent() throws Exception {
		OneShotDBConnection c = open();
		DBTransaction root = c.startTransaction();
		c.execDmlCommand("ADD NEST(A(1))");
		DBTransaction nested = root.startTransaction(false, TransactionMode.READWRITE);
		assertSame(root, nested.getParentTransaction());
		c.execDmlCommand("ADD NEST(A(2))");
		// Ending the nested transaction with false drops A(2) only; A(1) from the root stays.
		nested.endTransaction(false);
		assertEquals(Set.of("A(1)"), tuples(c.execQuery("NEST")));
		nested = root.startTransaction(false, TransactionMode.READWRITE);
		c.execDmlCommand("ADD NEST(A(3))");
		// The connection's endTransaction ends the innermost transaction, so A(3) joins the still
		// open root, which another connection cannot see yet.
		c.endTransaction(true);
		assertEquals(Set.of("A(1)", "A(3)"), tuples(c.execQuery("NEST")));
		assertEquals(Set.of(), seen("NEST"));
		root.startTransaction(false, TransactionMode.READONLY);
		// A read-only nested transaction refuses changes with number 4 although its root is
		// read-write.
		assertEquals(4, refused(DBException.class, () -> c.execDmlCommand("ADD NEST(A(4))")));
		// Ending the root also ends the read-only transaction still open inside it and commits
		// A(1) and A(3); afterwards there is no transaction.
		root.endTransaction(true);
		assertThrows(IllegalConnectionStateException.class, () -> c.execQuery("NEST"));
		assertEquals(Set.of("A(1)", "A(3)"), seen("NEST"));
		// Left open on purpose so closeConnections ends a connection that still has a transaction.
		c.startTransaction();
	}

	@Test
	void errorDropsTheTransactionOnlyBefore12() throws Exception {
		for (String version : new String[] { "1.0", "1.2" }) {
			// These servers get only a VERSION setting, so no signing or cipher is agreed.
			try (StandInServer server = TestKeys.start("VERSION=" + version)) {
				OneShotDBConnection c = open(server, NONE, null);
				assertEquals(version, c.getSpecificationVersionForServer().getFullVersion());
				c.startTransaction();
				c.execDmlCommand("ADD OLD(A(1))");
				// A query on an unknown relvar is refused with number 2 on both versions.
				assertEquals(2, refused(DBException.class, () -> c.execQuery("NOSUCH")));
				if (version.equals("1.0")) {
					// On 1.0 the refusal also ends the transaction on the client side; on
					// restarting, A(1) is gone and OLD is unknown again. On 1.2 the transaction
					// and A(1) survive.
					assertEquals("There is no transaction.", assertThrows(IllegalConnectionStateException.class, () -> c.execQuery("OLD")).getMessage());
					c.startTransaction();
					assertEquals(2, refused(DBException.class, () -> c.execQuery("OLD")));
				} else {
					assertEquals(Set.of("A(1)"), tuples(c.execQuery("OLD")));
					c.endTransaction(true);
				}
				DBTransaction t = c.startTransaction();
				// A DmlAssignmentCommand sent through the transaction needs a message type that
				// has no form for either version, so the library closes the connection and the
				// cause names the type.
				ConnectionClosedException e = assertThrows(ConnectionClosedException.class, () -> t.execDmlCommand(new DmlAssignmentCommand("ADD OLD(A(2))")));
				assertEquals("Message type 241094114 has no version for server version " + version + ".", e.getCause().getMessage());
				c.close();
			}
		}
	}

	@Test
	void startTransactionOnAServerBefore10ReportsTheMissingType() throws Exception {
		// Port 0 picks a free port and a backlog of 1 is enough for the one client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Serves one client by hand: reads its hello, answers with version 0.9 and no
			// algorithms, then blocks until the client sends or closes.
			Thread hello = new Thread(() -> {
				try (Socket s = server.accept()) {
					ServerMessage.readMessage(new DataInputStream(s.getInputStream()), null, null, null);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					((ServerHelloMessageType) ServerMessageTypes.getInstance().getServerMessageType(ServerHelloMessageType.MESSAGETYPEID)).message(null, null, new Version((short) 0, (short) 9), Set.of()).sendMessage(out, null, null, null);
					// Blocks until the client closes the socket after its failed request.
					s.getInputStream().read();
				} catch (Exception e) {
					// the client has gone
				}
			});
			hello.start();
			OneShotDBConnection c = new OneShotDBConnection(HOST, server.getLocalPort(), NONE, "CLIENT", NONE, null);
			// The start-transaction message has no form for version 0.9, so the library closes the
			// connection and wraps the reason.
			ConnectionClosedException e = assertThrows(ConnectionClosedException.class, c::startTransaction);
			assertEquals("Message type 1367873380 has no version for server version 0.9.", e.getCause().getMessage());
			assertFalse(c.isOpen());
			// Waits for the serving thread before the server socket is closed.
			hello.join();
		}
	}

	@Test
	void refusedCommandCarriesNumberAndTextAndConnectionStaysOpen() throws Exception {
		OneShotDBConnection c = open();
		c.startTransaction();
		c.execDmlCommand("ADD ERR(A(1)B(2))");
		// The update names a tuple that is not there and is refused with number 5; the text
		// reaches the exception message and the connection and its data stay usable.
		DBException e = assertThrows(DBException.class, () -> c.execDmlCommand("UPDATE ERR(A(9)B(9))(B(1))"));
		ConstraintViolatedErrorMessage message = error(e);
		assertEquals(5, message.getErrorNumber());
		assertEquals("Relvar ERR holds no tuple A(9)B(9).", message.getViolationMessage());
		assertTrue(e.getMessage().contains(message.getViolationMessage()));
		assertTrue(c.isOpen());
		assertEquals(Set.of("A(1)B(2)"), tuples(c.execQuery("ERR")));
	}

	@Test
	void closeEndsTransactionAndConnection() throws Exception {
		OneShotDBConnection c = open();
		DBTransaction t = c.startTransaction();
		c.execDmlCommand("ADD CLOSE(A(1))");
		c.close();
		assertFalse(c.isOpen());
		// close ended the open transaction without committing, so another connection sees nothing.
		assertEquals(Set.of(), seen("CLOSE"));
		assertThrows(IllegalConnectionStateException.class, () -> c.startTransaction());
		assertThrows(IllegalConnectionStateException.class, () -> c.execQuery("CLOSE"));
		assertThrows(IllegalConnectionStateException.class, c::commit);
		assertThrows(IllegalConnectionStateException.class, c::rollback);
		assertThrows(IllegalConnectionStateException.class, () -> c.endTransaction(true));
		// The old transaction object is refused too, with a message about the closed connection.
		assertEquals("The connection is closed.", assertThrows(IllegalConnectionStateException.class, t::rollback).getMessage());
	}

	@Test
	void monitorAnswersFromServerState() throws Exception {
		OneShotDBConnection c = open(signed, NONE, client);
		c.startTransaction();
		c.execDmlCommand("ADD MON(A(1))");
		c.compileAndCacheQuery("MON");
		// A new MonitorConnection is made for each command on the signed server's monitor port,
		// signed with the client's key.
		AbstractRelation connections = new MonitorConnection(HOST, signed.getMonitorPort(), SIGNING, "CLIENT", client).execCommand("CONNECTIONS", "", null, false);
		assertTrue(tuples(connections).stream().anyMatch(t -> t.endsWith("CLIENTID(CLIENT)")), connections::toString);
		// The CACHE listing for USER, signed with the user's key, shows the query cached by
		// compileAndCacheQuery above.
		AbstractRelation cache = new MonitorConnection(HOST, signed.getMonitorPort(), SIGNING, "CLIENT", client).execCommand("CACHE", "USER", user, false);
		assertTrue(tuples(cache).contains("QUERY(MON)"), cache::toString);
		// The same request signed with the client's key is refused with number 6.
		assertEquals(6, refused(DBException.class, () -> new MonitorConnection(HOST, signed.getMonitorPort(), SIGNING, "CLIENT", client).execCommand("CACHE", "USER", client, false)));
		new MonitorConnection(HOST, signed.getMonitorPort(), SIGNING, "CLIENT", client).end();
		open().startTransaction();
		// The plain server's monitor needs no signing names or signer, and the transaction just
		// started gives it at least one connection to list.
		assertTrue(new MonitorConnection(HOST, plain.getMonitorPort()).execCommand("CONNECTIONS", "", null, false).size() > 0);
	}

	@Test
	void objectsThroughTheServer() throws Exception {
		OneShotDBConnection c = open();
		DBTransaction t = c.startTransaction();
		// Relvar OBJ1, error code 7, expression A=B and an empty message text.
		TupleConstraint constraint = new TupleConstraint("OBJ1", 7, "A=B", "");
		c.execMultipleStatement(List.of(new Relvar("OBJ1", "f(x) holds").dbAddCommand(), constraint.dbAddCommand("TUPLECONSTRAINT")));
		// The state is recorded before the error code becomes 8 and the text changes; the commands
		// from smartUpdateCommand then bring the server to the new values, as the queries below
		// show.
		constraint.setPreUpdateState();
		constraint.setErrorCode(8);
		constraint.setMessageText("A is B (always)");
		c.execMultipleStatement(Arrays.asList(constraint.smartUpdateCommand()));
		t.execDmlCommand(new Relvar("OBJ2", "g").dbAddCommand());
		Map<String, String> predicates = new TreeMap<>();
		// toObjectCollection turns each tuple of the RELVAR relation into a Relvar object.
		for (Relvar relvar : c.execQuery("RELVAR").toObjectCollection(Relvar.class))
			predicates.put(relvar.getName(), relvar.getPredicate());
		assertEquals(Map.of("OBJ1", "f(x) holds", "OBJ2", "g"), predicates);
		assertEquals(Set.of("ERRORCODE(8)RELVARNAME(OBJ1)SP_EXPRESSION(A=B)"), tuples(c.execQuery("TUPLECONSTRAINT")));
		TupleConstraint text = c.execQuery("CONSTRAINTMESSAGETEXT").toObjectCollection(TupleConstraint.class).iterator().next();
		// The text holds parentheses and still comes back unchanged.
		assertEquals("A is B (always)", text.getMessageText());
		assertEquals(8, text.getErrorCode());
	}
}
