/*
 * Stand-in for the maker's separate utility library (be.erwinsmout), which cannot be had here:
 * message formatting over java.text.MessageFormat.
 */
package be.erwinsmout;

import java.text.MessageFormat;

public final class MyMessageFormat {

	/**
	 * Fills {0}, {1}, ... in pattern with args.
	 */
	public static String format(final String pattern, final Object[] args) {
		return MessageFormat.format(pattern, args);
	}

	private MyMessageFormat() {
	}
}
