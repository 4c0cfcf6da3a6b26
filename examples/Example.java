import be.LORVAFEN.client.AbstractRelation;
import be.LORVAFEN.client.DBConnection;
import be.LORVAFEN.client.DBConnectionProperties;
import be.LORVAFEN.client.DBTransaction;
import be.LORVAFEN.client.OneShotDBConnection;
import be.LORVAFEN.client.Signer;
import be.LORVAFEN.client.jsba.Relvar;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * The library's example: connects to the server on 127.0.0.1 (port as first argument, 50000 by
 * default), adds two tuples to RELVAR, queries them back, prints them, turns them into Relvar
 * objects, commits and closes. Given a PKCS12 key store and its password as second and third
 * argument, it signs as client EXAMPLE with the key under alias EXAMPLE.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Signer signer = null;
		// The key store path and its password are the second and third arguments. With fewer than
		// three arguments, signer stays null.
		if (args.length > 2) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(args[1])) {
				keyStore.load(in, args[2].toCharArray());
			}
			// The store password is also used as the key's password.
			PrivateKey key = (PrivateKey) keyStore.getKey("EXAMPLE", args[2].toCharArray());
			// The Signature passed in is not yet initialized, so each call initializes it with the
			// key before signing.
			signer = (signature, message) -> {
				signature.initSign(key);
				signature.update(message);
				return signature.sign();
			};
		}
		// The first argument, if given, must parse as an int, or parseInt throws before any
		// connection is made.
		DBConnection connection = new OneShotDBConnection("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 50000,
				DBConnectionProperties.getSigningAlgorithmNameSet("SHA1WITHRSA"), "EXAMPLE", DBConnectionProperties.getCryptoAlgorithmNameSet("SPE"), signer);
		DBTransaction transaction = connection.startTransaction();
		connection.execDmlCommand(new Relvar("EMPLOYEE", "Employee (number) works here.").dbAddCommand().toString());
		connection.execDmlCommand(new Relvar("DEPARTMENT", "Department (name) exists.").dbAddCommand().toString());
		AbstractRelation relvars = connection.execQuery("RELVAR");
		System.out.println(relvars.printValueWithoutTypeNames());
		for (Relvar relvar : relvars.toObjectCollection(Relvar.class)) {
			System.out.println(relvar.getName() + ": " + relvar.getPredicate());
		}
		transaction.commit();
		connection.close();
	}
}
