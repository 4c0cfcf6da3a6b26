/*
 * Stand-in for the database server and its monitor, which cannot be had here. It is not part of
 * the library: a small program that speaks the library's own wire protocol through the library's
 * own be.LORVAFEN.messages classes, on loopback only, and computes every answer from what its
 * clients sent, over a small in-memory store of relvars. Storage, types, constraints and a query
 * language are left out.
 *
 * Start: java -cp target/classes standin.StandInServer PORT=50000 MONITORPORT=50001
 *        [VERSION=1.4] [SIGNING=SHA1WITHRSA KEYSTORE=file STOREPASS=password] [ENCRYPTION=SPE]
 */
package standin;

import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.Version;
import be.LORVAFEN.messages.ServerMessageTypes;
import be.LORVAFEN.util.CommandLineParameters;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public final class StandInServer implements Closeable {

	/**
	 * Starts the stand-in with NAME=VALUE settings and prints its ports.
	 */
	public static void main(String[] args) throws IOException, GeneralSecurityException {
		StandInServer server = new StandInServer(CommandLineParameters.getCommandLineParameters(args, "PORT", new Properties()));
		System.out.println("Stand-in server on 127.0.0.1 port " + server.getPort() + ", monitor port " + server.getMonitorPort() + ", version " + server.version);
	}

	final Version version;

	/**
	 * The signing protocol clients must sign with, null when unsigned clients are served.
	 */
	final String signingProtocolName;

	/**
	 * The signing protocols that user signatures may be checked with.
	 */
	final Set<String> alternativeSigningProtocols = new LinkedHashSet<>(Set.of("SHA256WITHRSA", "SHA1WITHRSA", "SHA1WITHDSA", "SHA256WITHECDSA"));

	final boolean encryption;

	private final KeyStore keyStore;

	/**
	 * The committed relvars by upper-case name. Guarded by this server.
	 */
	Map<String, AbstractRelation> relvars = new TreeMap<>();

	/**
	 * The queries cached by CACHE. Guarded by this server.
	 */
	final Set<String> cachedQueries = new LinkedHashSet<>();

	/**
	 * The connections open now, by connection number, with their client IDs. Guarded by this server.
	 */
	final Map<Integer, String> connections = new LinkedHashMap<>();

	private int connectionCount;

	private long transactionCount;

	private final ServerSocket serverSocket;

	private final ServerSocket monitorSocket;

	public StandInServer(Properties settings) throws IOException, GeneralSecurityException {
		String[] versionParts = settings.getProperty("VERSION", ServerMessageTypes.getInstance().getThisPackagesLorvaFenVersion().getFullVersion()).split("\\.");
		version = new Version(Short.parseShort(versionParts[0]), Short.parseShort(versionParts[1]));
		String signing = settings.getProperty("SIGNING", "");
		signingProtocolName = signing.length() > 0 ? signing.toUpperCase() : null;
		encryption = settings.getProperty("ENCRYPTION", "").equalsIgnoreCase("SPE");
		if (settings.getProperty("KEYSTORE") != null) {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = new FileInputStream(settings.getProperty("KEYSTORE"))) {
				keyStore.load(in, settings.getProperty("STOREPASS", "").toCharArray());
			}
		} else {
			keyStore = null;
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		serverSocket = new ServerSocket(Integer.parseInt(settings.getProperty("PORT", "50000")), 50, loopback);
		monitorSocket = new ServerSocket(Integer.parseInt(settings.getProperty("MONITORPORT", "50001")), 50, loopback);
		accept(serverSocket, false);
		accept(monitorSocket, true);
	}

	private void accept(ServerSocket listener, boolean monitor) {
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = listener.accept();
					int connectionNumber;
					synchronized (this) {
						connectionNumber = ++connectionCount;
					}
					Thread connectionThread = new Thread(new StandInConnection(this, socket, connectionNumber, monitor));
					connectionThread.setDaemon(true);
					connectionThread.start();
				}
			} catch (IOException e) {
				// the listener was closed
			}
		}).start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public int getMonitorPort() {
		return monitorSocket.getLocalPort();
	}

	synchronized long nextTransactionID() {
		return ++transactionCount;
	}

	/**
	 * @return the certificate of a client or user from the key store, null when there is none.
	 */
	Certificate getCertificate(String id) throws GeneralSecurityException {
		return keyStore == null ? null : keyStore.getCertificate(id);
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
		monitorSocket.close();
	}
}
