/*
 * Stand-in for the maker's separate utility library (be.erwinsmout), which cannot be had here:
 * properties read from the settings file named after the concrete class.
 */
package be.erwinsmout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class MyProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * Loads the classpath resource SimpleName.properties next to the concrete class, if there is
	 * one, over defaults. For be.LORVAFEN.client.DBConnectionProperties that is
	 * be/LORVAFEN/client/DBConnectionProperties.properties.
	 *
	 * @throws UncheckedIOException if the settings file cannot be read
	 */
	public MyProperties(final Properties defaults) {
		super(defaults);
		final InputStream inputStream = getClass().getResourceAsStream(MyResource.getResourceBaseName(getClass(), "properties"));
		if (inputStream != null) {
			try {
				try {
					load(inputStream);
				} finally {
					inputStream.close();
				}
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
