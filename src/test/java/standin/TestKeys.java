package standin;

import be.LORVAFEN.client.Signer;
import be.LORVAFEN.util.CommandLineParameters;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Test helper: key stores made with the JDK's keytool, signers over them, and a stand-in server
 * on free loopback ports.
 */
public final class TestKeys {

	/**
	 * Adds an RSA key pair with a self-signed certificate under each alias to a PKCS12 key store
	 * (key password = store password, as keytool makes them).
	 */
	public static Path keyStore(Path file, String storePassword, String... aliases) throws Exception {
		// Made absolute so getParent is not null for a bare file name.
		Files.createDirectories(file.toAbsolutePath().getParent());
		for (String alias : aliases) {
			// Uses the keytool of the running JDK. Only -storepass is given, so the key password
			// equals the store password. Each call adds its aliases to the same file.
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=" + alias, "-validity", "2", "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", storePassword).redirectErrorStream(true).start();
			// Read before waitFor so keytool cannot block on a full pipe; with stderr merged in,
			// one read takes all of its output.
			String output = new String(keytool.getInputStream().readAllBytes());
			if (keytool.waitFor() != 0)
				throw new IllegalStateException(output);
		}
		return file;
	}

	/**
	 * A signer with the key under alias.
	 */
	public static Signer signer(Path file, String storePassword, String alias) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file.toFile())) {
			keyStore.load(in, storePassword.toCharArray());
		}
		// Relies on the key password being the store password. An unknown alias gives null here,
		// so that fails only at initSign.
		PrivateKey key = (PrivateKey)keyStore.getKey(alias, storePassword.toCharArray());
		// Each call initializes the given Signature with this key, so one Signature object can be
		// reused across calls.
		return (signature, message) -> {
			signature.initSign(key);
			signature.update(message);
			return signature.sign();
		};
	}

	/**
	 * Starts a stand-in on free loopback ports with the given NAME=VALUE settings.
	 */
	public static StandInServer start(String... settings) throws Exception {
		// Port 0 has the system pick a free port for both the server and the monitor.
		List<String> args = new ArrayList<>(Arrays.asList("PORT=0", "MONITORPORT=0"));
		args.addAll(Arrays.asList(settings));
		return new StandInServer(CommandLineParameters.getCommandLineParameters(args.toArray(new String[0]), "PORT", new Properties()));
	}

	private TestKeys() {
	}
}
