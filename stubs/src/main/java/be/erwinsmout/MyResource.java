/*
 * Stand-in for the maker's separate utility library (be.erwinsmout), which cannot be had here:
 * naming and opening the resources kept next to a class.
 */
package be.erwinsmout;

import java.io.InputStream;

public final class MyResource {

	/**
	 * Returns the name of the resource of the given type kept next to clazz: its simple name, a
	 * dot, and the type, for example "DBObjectInterfaceGenerator.keystore".
	 */
	public static String getResourceBaseName(final Class<?> clazz, final String type) {
		return clazz.getSimpleName() + "." + type;
	}

	/**
	 * Opens the resource name, looked up relative to clazz.
	 *
	 * @throws NotFoundException if there is no such resource
	 */
	public static InputStream getResourceInputStream(final Class<?> clazz, final String name) throws NotFoundException {
		final InputStream inputStream = clazz.getResourceAsStream(name);
		if (inputStream == null) {
			throw new NotFoundException(name);
		}
		return inputStream;
	}

	private MyResource() {
	}
}
