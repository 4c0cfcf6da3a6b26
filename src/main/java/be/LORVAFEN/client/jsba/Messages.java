/*
 * Looks up this package's texts by key in one resource bundle, loaded once when the class is first
 * used; a missing key does not throw.
 */
package be.LORVAFEN.client.jsba;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of this package, from its messages.properties.
 */
public final class Messages {

	private static final String BUNDLE_NAME = "be.LORVAFEN.client.jsba.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			// A key the bundle lacks comes back between exclamation marks, e.g. "abc" gives
			// "!abc!".
			return '!' + key + '!';
		}
	}

	private Messages() {
	}
}
