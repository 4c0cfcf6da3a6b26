/*
 * Tests the interface generator end to end by launching it in a child JVM whose class path is the
 * compiled main classes plus a conf directory. The server it reads runs in this JVM and is seeded
 * with one ORDERLINE tuple. Setup runs once and uses keytool to make three stores: the generator's
 * own key, a users' store holding only ALICE, and a server store holding the certificates of the
 * generator and ALICE. Each test gives the generator a fresh working directory, then reads the two
 * generated interface files and checks their text. It also compiles those files against the same
 * classes, and checks the captured standard error for silence or the expected error message.
 */
package be.LORVAFEN.client.jsba;

import static org.junit.jupiter.api.Assertions.*;

import be.LORVAFEN.client.DBConnection;
import be.LORVAFEN.client.DBConnectionProperties;
import be.LORVAFEN.client.OneShotDBConnection;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.TestKeys;

/**
 * Runs the generator as its users do: one child JVM per run against a stand-in server in this JVM,
 * with the generator's key stores and settings file in a conf directory on the child's class path.
 */
class DBObjectInterfaceGeneratorTest {

	/**
	 * CLIENT is the client name the connection sends, and CLIENT + "SHA1WITHRSA" is the alias of
	 * the generator's key. GENERATOR is both the store password and the base of the key store file
	 * name. SERVERPASS protects the server's certificate store.
	 */
	static final String CLIENT = "DBOBJECTINTERFACEGENERATOR", GENERATOR = "DBObjectInterfaceGenerator", USERS = "UserPrivateKeyProvider", SERVERPASS = "server";

	/**
	 * The only tuple the tests generate from; its three attributes are why assertComplete expects
	 * exactly three getters and three setters.
	 */
	static final String ORDERLINE = "ADD ORDERLINE(ORDERNO(1)PRODUCT(bolt)QTY(2))";

	@TempDir
	static Path shared;

	/** The conf directory with the generator's and the users' key stores. */
	static Path keys;

	/**
	 * classes is the class path for both the child JVM and javac, so generated code compiles
	 * against the classes that produced it.
	 */
	static Path generatorStore, serverStore, classes;

	/** An unsigned stand-in holding ORDERLINE. */
	static StandInServer plain;

	/**
	 * A fresh directory for each test; every working directory of a run is made under it.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void keyStoresAndStandIn() throws Exception {
		// Takes the directory or jar that holds DBObjectInterfaceGenerator from its code source.
		classes = Paths.get(DBObjectInterfaceGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		keys = shared.resolve("keys");
		// The store paths mirror the packages be.LORVAFEN.client.jsba and be.LORVAFEN.util. With
		// keys on the child's class path, each store then sits as a resource beside the class it
		// is named after.
		generatorStore = TestKeys.keyStore(keys.resolve("be/LORVAFEN/client/jsba/" + GENERATOR + ".keystore"), GENERATOR, CLIENT + "SHA1WITHRSA");
		Path userStore = TestKeys.keyStore(keys.resolve("be/LORVAFEN/util/" + USERS + ".keystore"), USERS, "ALICE");
		// the server knows the generator's and ALICE's certificates, not BOB's
		KeyStore server = KeyStore.getInstance("PKCS12");
		// An empty store must be loaded with nulls before entries can be set.
		server.load(null, null);
		// Only certificates are copied, no private keys.
		server.setCertificateEntry(CLIENT, load(generatorStore, GENERATOR).getCertificate(CLIENT + "SHA1WITHRSA"));
		server.setCertificateEntry("ALICE", load(userStore, USERS).getCertificate("ALICE"));
		serverStore = shared.resolve("server.p12");
		try (OutputStream out = new FileOutputStream(serverStore.toFile())) {
			// Saved under SERVERPASS, the same value later passed to the signing server as
			// STOREPASS.
			server.store(out, SERVERPASS.toCharArray());
		}
		// Started with no SIGNING setting; the tests that do not sign read from it.
		plain = TestKeys.start();
		// The empty name gives an empty signing set, so the tuple goes in unsigned.
		put(plain, "", ORDERLINE);
	}

	@AfterAll
	static void stop() throws Exception {
		// The null check covers a @BeforeAll that failed before the server was started.
		if (plain != null)
			plain.close();
	}

	/**
	 * Opens a PKCS12 store with one password. The stores made by keytool use the store password
	 * for their keys too, so the same string later unlocks a key.
	 */
	static KeyStore load(Path file, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file.toFile())) {
			keyStore.load(in, password.toCharArray());
		}
		return keyStore;
	}

	/** Puts data in a stand-in, as the generator's client with the generator's key. */
	static void put(StandInServer server, String signing, String command) throws Exception {
		// Connects over loopback with no crypto algorithms. The signer holds the generator's
		// private key, whose certificate the signing server's store holds under CLIENT.
		DBConnection connection = new OneShotDBConnection("127.0.0.1", server.getPort(), DBConnectionProperties.getSigningAlgorithmNameSet(signing), CLIENT,
				DBConnectionProperties.getCryptoAlgorithmNameSet(""), TestKeys.signer(generatorStore, GENERATOR, CLIENT + "SHA1WITHRSA"));
		// The close sits in finally, so a failing command still closes the connection.
		try {
			connection.startTransaction();
			connection.execDmlCommand(command);
			connection.commit();
		} finally {
			connection.close();
		}
	}

	/** Runs the generator in a child JVM with conf on its class path; returns its standard error. */
	static String generate(Path conf, Path work, String... args) throws Exception {
		// Uses the java of the running JVM. Because conf comes after classes on the class path,
		// the child finds the key stores and settings file in conf as resources.
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				classes + File.pathSeparator + conf, DBObjectInterfaceGenerator.class.getName()));
		command.addAll(Arrays.asList(args));
		// Standard error goes to a file in the working directory rather than a pipe, so a chatty
		// child cannot stall on a full pipe buffer.
		Path err = Files.createTempFile(work, "stderr", ".txt");
		Process child = new ProcessBuilder(command).directory(work.toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(err.toFile()).start();
		// Closing the child's input gives it end-of-file at once if it reads any.
		child.getOutputStream().close();
		// Allows 60 seconds; a hung child is killed and the test fails with the command line.
		if (!child.waitFor(60, TimeUnit.SECONDS)) {
			child.destroyForcibly();
			fail("the generator did not end: " + command);
		}
		// Any non-zero exit fails with the child's standard error as the message, so every caller
		// expects success, even the unknown relvar run.
		assertEquals(0, child.exitValue(), Files.readString(err));
		return Files.readString(err);
	}

	/** The working directory of one run, with its package directory out/p. */
	Path work(String name) throws Exception {
		// Also makes out itself, which the run without PACKAGE writes into directly.
		Path work = dir.resolve(name);
		Files.createDirectories(work.resolve("out/p"));
		return work;
	}

	static void assertCompiles(Path bin, Path... sources) throws Exception {
		// Class files go to bin, and classes is on the class path so that DBObject resolves.
		List<String> args = new ArrayList<>(List.of("-cp", classes.toString(), "-d", bin.toString()));
		for (Path source : sources)
			args.add(source.toString());
		ByteArrayOutputStream diagnostics = new ByteArrayOutputStream();
		// The compiler returns 0 on success; both of its streams feed the failure message.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, diagnostics, diagnostics, args.toArray(new String[0])), diagnostics.toString());
	}

	static int count(String text, String part) {
		// The limit of -1 keeps trailing empty pieces, so n matches always give n + 1 pieces. For
		// example, "ab ab" split on "ab" gives "", " " and "", three pieces, which counts 2.
		// Pattern.quote makes "(" and "." literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** Both ORDERLINE interfaces are complete: one getter and one setter per attribute. */
	static void assertComplete(Path packageDirectory, String packageName) throws Exception {
		String getters = Files.readString(packageDirectory.resolve("DBObjectToOrderline.java"));
		String setters = Files.readString(packageDirectory.resolve("OrderlineToDBObject.java"));
		for (String file : List.of(getters, setters)) {
			assertTrue(file.contains("package " + packageName + ";"), file);
			// A closing brace at the end shows the file was written to the end.
			assertTrue(file.strip().endsWith("}"), file);
		}
		assertTrue(getters.contains("public interface DBObjectToOrderline extends DBObject"), getters);
		assertTrue(setters.contains("public interface OrderlineToDBObject extends DBObject"), setters);
		// The totals of three rule out accessors beyond the per-attribute ones checked below.
		assertEquals(3, count(getters, "public String get"), getters);
		assertEquals(3, count(setters, "public void set"), setters);
		for (String attribute : List.of("Orderno", "Product", "Qty")) {
			assertEquals(1, count(getters, "public String getOrderline" + attribute + "();"), getters);
			// The setter parameter is the attribute name in lower case, for example
			// setQtyFromDB(String qty).
			assertEquals(1, count(setters, "public void set" + attribute + "FromDB(String " + attribute.toLowerCase() + ");"), setters);
		}
	}

	@Test
	void writesAGetterAndASetterPerAttributeThatCompile() throws Exception {
		Path work = work("run");
		generate(keys, work, "RELVAR=ORDERLINE", "PORT=" + plain.getPort(), "OUTPUTDIRECTORY=out", "PACKAGE=p");
		Path p = work.resolve("out/p");
		assertComplete(p, "p");
		// An unsigned run with no USER writes no user notice.
		assertFalse(Files.readString(p.resolve("DBObjectToOrderline.java")).contains("// User"));
		assertCompiles(work.resolve("bin"), p.resolve("DBObjectToOrderline.java"), p.resolve("OrderlineToDBObject.java"));
		// without PACKAGE, the files go to the output directory itself, in the unnamed package
		Path none = work("nopackage");
		generate(keys, none, "RELVAR=ORDERLINE", "PORT=" + plain.getPort(), "OUTPUTDIRECTORY=out");
		assertCompiles(none.resolve("bin"), none.resolve("out/DBObjectToOrderline.java"), none.resolve("out/OrderlineToDBObject.java"));
	}

	@Test
	void signsForAUserWithAKeyAndGoesOnUnsignedForAUserWithout() throws Exception {
		// A signing server that checks against serverStore; try-with-resources closes it after all
		// three runs.
		try (StandInServer signed = TestKeys.start("SIGNING=SHA1WITHRSA", "KEYSTORE=" + serverStore, "STOREPASS=" + SERVERPASS)) {
			// Signed with the generator's key, whose certificate the server holds.
			put(signed, "SHA1WITHRSA", ORDERLINE);
			for (String user : List.of("ALICE", "BOB")) {
				Path work = work(user);
				// Both runs must leave standard error empty, BOB's included.
				String stderr = generate(keys, work, "RELVAR=ORDERLINE", "PORT=" + signed.getPort(), "OUTPUTDIRECTORY=out", "PACKAGE=p", "SIGNINGALGORITHMS=SHA1WITHRSA", "USER=" + user);
				assertEquals("", stderr.strip());
				Path p = work.resolve("out/p");
				assertComplete(p, "p");
				String getters = Files.readString(p.resolve("DBObjectToOrderline.java"));
				String notice = "// User " + user + " has no key here";
				// ALICE has a key in the users' store, so her run gets no notice. BOB has none:
				// the getters file gets exactly one notice line and must still compile.
				if (user.equals("ALICE")) {
					assertFalse(getters.contains("// User"), getters);
				} else {
					assertEquals(1, count(getters, notice), getters);
					assertCompiles(work.resolve("bin"), p.resolve("DBObjectToOrderline.java"), p.resolve("OrderlineToDBObject.java"));
				}
			}
			// the generator's key under a password of its own, given by KEYPASSWORD
			KeyStore generator = load(generatorStore, GENERATOR), store = KeyStore.getInstance("PKCS12");
			// A second store in which the generator's key gets a password different from the
			// store's.
			store.load(null, null);
			String alias = CLIENT + "SHA1WITHRSA";
			// The key is protected by "keypass" while the store is saved under GENERATOR, so only
			// KEYPASSWORD=keypass unlocks the key.
			store.setKeyEntry(alias, generator.getKey(alias, GENERATOR.toCharArray()), "keypass".toCharArray(), generator.getCertificateChain(alias));
			// This conf holds only the generator's store, and the run passes no USER.
			Path conf = dir.resolve("keypass"), file = conf.resolve("be/LORVAFEN/client/jsba/" + GENERATOR + ".keystore");
			Files.createDirectories(file.getParent());
			try (OutputStream out = new FileOutputStream(file.toFile())) {
				store.store(out, GENERATOR.toCharArray());
			}
			Path work = work("keypass");
			assertEquals("", generate(conf, work, "RELVAR=ORDERLINE", "PORT=" + signed.getPort(), "OUTPUTDIRECTORY=out", "PACKAGE=p", "SIGNINGALGORITHMS=SHA1WITHRSA", "KEYPASSWORD=keypass").strip());
			assertComplete(work.resolve("out/p"), "p");
		}
	}

	@Test
	void anUnknownRelvarGoesToTheFileAndToStandardError() throws Exception {
		Path work = work("unknown");
		// Even for an unknown relvar the child must exit with 0, as generate checks.
		String stderr = generate(keys, work, "RELVAR=NOSUCH", "PORT=" + plain.getPort(), "OUTPUTDIRECTORY=out", "PACKAGE=p");
		// The file name comes from the relvar name with only its first letter upper case: NOSUCH
		// gives Nosuch.
		String getters = Files.readString(work.resolve("out/p/DBObjectToNosuch.java"));
		for (String text : List.of(getters, stderr)) {
			assertTrue(text.contains("Generating the interfaces failed: "), text);
			assertTrue(text.contains("Unknown relvar NOSUCH."), text);
		}
		// The getters file holds the error text but no getter, and the setters file is still
		// written.
		assertFalse(getters.contains("public String get"), getters);
		assertTrue(Files.exists(work.resolve("out/p/NosuchToDBObject.java")));
	}

	@Test
	void takesPortAndPackageFromTheSettingsFile() throws Exception {
		Path conf = dir.resolve("conf");
		// The settings file sits beside the generator's package and has the .properties suffix, so
		// the child loads it from the class path.
		Path settings = conf.resolve("be/LORVAFEN/client/jsba/DBObjectInterfaceGeneratorProperties.properties");
		Files.createDirectories(settings.getParent());
		// PORT and PACKAGE come only from this file; the command line leaves both out.
		Files.writeString(settings, "PORT=" + plain.getPort() + "\nPACKAGE=fromsettings\n");
		Path work = dir.resolve("settings");
		// Made by hand because work would create out/p rather than out/fromsettings.
		Files.createDirectories(work.resolve("out/fromsettings"));
		generate(conf, work, "RELVAR=ORDERLINE", "OUTPUTDIRECTORY=out");
		assertComplete(work.resolve("out/fromsettings"), "fromsettings");
	}
}
