/*
 * Checks how DBConnectionProperties.properties changes connection defaults: auto-commit for new
 * transactions, read-only transactions and the default cipher names. Each test writes its own
 * settings file into a temporary directory and builds a class loader that finds that file first,
 * so the library's classes are defined again and read it. Objects made by that loader belong to
 * classes other than the ones this test was compiled against, so every call goes by reflection and
 * exceptions are compared by class name. One server started for the whole class with
 * ENCRYPTION=SPE serves both tests.
 */
package be.LORVAFEN.client;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.TestKeys;

/**
 * The settings file DBConnectionProperties.properties is read once, when DBConnection initializes,
 * so each test loads the library afresh with its own file and drives it by reflection.
 */
class ConnectionSettingsTest {

	/**
	 * Started before the first test and closed after the last, so both tests share its port.
	 */
	static StandInServer server;

	@BeforeAll
	static void start() throws Exception {
		server = TestKeys.start("ENCRYPTION=SPE");
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	/**
	 * The parent is the platform loader, not the application loader, so parent-first delegation
	 * cannot find the library there and this loader defines its classes anew from the listed
	 * locations. The caller must close the loader, as the tests do with try-with-resources.
	 */
	static URLClassLoader library(Path dir, String settings) throws Exception {
		Path file = dir.resolve("be/LORVAFEN/client/DBConnectionProperties.properties");
		Files.createDirectories(file.getParent());
		Files.writeString(file, settings);
		return new URLClassLoader(new URL[] { dir.toUri().toURL(), location(DBConnection.class), location(ConnectionSettingsTest.class) }, ClassLoader.getPlatformClassLoader());
	}

	/**
	 * The code source location is the classpath root, a directory or jar, from which the class was
	 * loaded.
	 */
	static URL location(Class<?> c) {
		return c.getProtectionDomain().getCodeSource().getLocation();
	}

	static Object call(Object target, String method, Object... args) throws Throwable {
		// The method is looked up by the runtime classes of the arguments, so it only matches
		// parameters declared with exactly those classes; every argument used here is a String.
		Method m = target.getClass().getMethod(method, Arrays.stream(args).map(Object::getClass).toArray(Class[]::new));
		// Needed because classes such as ConnectionWithDefaults are package-private and, defined
		// by another loader, sit in a different runtime package from this test.
		m.setAccessible(true);
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Rethrows the library's own exception so the assertions see it instead of the
			// reflection wrapper.
			throw e.getCause();
		}
	}

	static Object oneShot(ClassLoader library) throws Exception {
		// Loading Signer through the same loader makes the parameter types match that loader's
		// OneShotDBConnection.
		return library.loadClass(OneShotDBConnection.class.getName()).getConstructor(String.class, int.class, Set.class, String.class, Set.class, library.loadClass(Signer.class.getName()))
				.newInstance("127.0.0.1", server.getPort(), Set.of("SHA1WITHRSA"), "SETTINGS", Set.of(), null);
	}

	static Object withDefaults(ClassLoader library) throws Exception {
		Constructor<?> constructor = library.loadClass(ConnectionWithDefaults.class.getName()).getConstructor(String.class, int.class);
		// The class is package-private in another runtime package, so the public constructor still
		// needs setAccessible before newInstance.
		constructor.setAccessible(true);
		return constructor.newInstance("127.0.0.1", server.getPort());
	}

	@Test
	void autoCommitReadOnlyAndCiphersWithoutSpe(@TempDir Path dir) throws Throwable {
		try (URLClassLoader library = library(dir, "DEFAULTAUTOCOMMITFORTRANSACTIONS=true\nTRANSACTIONSREADONLY=TRUE\nDEFAULTENCRYPTIONALGORITHMNAMES=AES\n")) {
			Object connection = oneShot(library);
			Object transaction = call(connection, "startTransaction");
			assertEquals(true, call(transaction, "isAutoCommit"));
			Throwable refused = assertThrows(Throwable.class, () -> call(connection, "execDmlCommand", "ADD SETTINGS(A(1))"));
			// The DBException thrown comes from the other loader and is a different class from
			// this test's DBException, so only the names can be compared.
			assertEquals(DBException.class.getName(), refused.getClass().getName());
			// The message starts with error number 4, the number ConnectionTest also expects for a
			// change in a read-only transaction.
			assertTrue(refused.getMessage().startsWith("4:"), refused.getMessage());
			call(connection, "close");
			Object unencrypted = withDefaults(library);
			// The server offers SPE and the file names only AES, so no cipher protocol is agreed.
			assertNull(call(unencrypted, "cipher"));
			assertEquals(true, call(call(unencrypted, "startTransaction"), "isAutoCommit"));
			call(unencrypted, "close");
		}
		// This DBConnection comes from the test's own loader, which never read the temporary file,
		// so its default stays false.
		assertFalse(DBConnection.isDefaultInitialAutoCommitForTransactions());
	}

	@Test
	void ciphersWithSpeEncrypt(@TempDir Path dir) throws Throwable {
		// The name is given as lower-case "spe" after a comma and a space, yet SPE is agreed.
		try (URLClassLoader library = library(dir, "DEFAULTENCRYPTIONALGORITHMNAMES=spe, AES\n")) {
			Object connection = withDefaults(library);
			assertEquals("SPE", call(call(connection, "cipher"), "getName"));
			assertEquals(false, call(call(connection, "startTransaction"), "isAutoCommit"));
			// A DML command that succeeds returns null.
			assertNull(call(connection, "execDmlCommand", "ADD SETTINGS(A(1))"));
			assertEquals(1, call(call(connection, "execQuery", "SETTINGS"), "size"));
			call(connection, "close");
		}
	}
}

/**
 * A connection on every default of the settings file, signature and cipher names included, which
 * OneShotDBConnection's only constructor does not take from the file.
 */
class ConnectionWithDefaults extends DBConnection {

	public ConnectionWithDefaults(final String host, final int port) throws Exception {
		super(host, port, "SETTINGS", null);
	}

	public Object cipher() {
		return getCryptoProtocol();
	}

	@Override
	public void close() {
		endAnyTransaction();
		closeSockets();
	}
}
