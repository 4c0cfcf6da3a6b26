package be.LORVAFEN.client;

import be.erwinsmout.MyProperties;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * The settings of connections, from the settings file DBConnectionProperties.properties next to
 * this class on the class path, if there is one.
 */
public final class DBConnectionProperties extends MyProperties {

	private static final long serialVersionUID = 1L;

	/**
	 * Made once, when the class is loaded, and shared by all callers.
	 */
	private static final Properties instance = new DBConnectionProperties();

	public static Properties getInstance() {
		return instance;
	}

	/**
	 * @param signingAlgorithmNameList Names split on commas, for example "SHA256WITHRSA, SHA1WITHDSA".
	 * @return the trimmed, upper-cased names for which a Signature can be had.
	 */
	public static Set<String> getSigningAlgorithmNameSet(final String signingAlgorithmNameList) {
		final Set<String> names = new LinkedHashSet<String>();
		for (final String name : signingAlgorithmNameList.split(",")) { //$NON-NLS-1$
			try {
				// This only probes for support, and the Signature it gets is dropped. An
				// unsupported name is left out without notice.
				Signature.getInstance(name.trim());
				// Upper-cased, so "SHA1withRSA, sha1withrsa" gives the single entry "SHA1WITHRSA".
				// The set keeps the first order seen.
				names.add(name.trim().toUpperCase());
			} catch (final NoSuchAlgorithmException e) {
				// not supported
			}
		}
		return names;
	}

	/**
	 * @param cryptoAlgorithmNameList Names split on commas, for example "SPE, AES".
	 * @return the trimmed, upper-cased names: SPE, and those for which a Cipher can be had.
	 */
	public static Set<String> getCryptoAlgorithmNameSet(final String cryptoAlgorithmNameList) {
		final Set<String> names = new LinkedHashSet<String>();
		for (final String name : cryptoAlgorithmNameList.split(",")) { //$NON-NLS-1$
			try {
				// SPE is not checked against Cipher and is always kept.
				if (!name.trim().equalsIgnoreCase("SPE")) Cipher.getInstance(name.trim()); //$NON-NLS-1$
				names.add(name.trim().toUpperCase());
			} catch (final NoSuchAlgorithmException | NoSuchPaddingException e) {
				// not supported
			}
		}
		return names;
	}

	private DBConnectionProperties() {
		super(new Properties());
	}
}
