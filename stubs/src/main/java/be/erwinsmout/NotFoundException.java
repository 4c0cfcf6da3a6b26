/*
 * Stand-in for the maker's separate utility library (be.erwinsmout), which cannot be had here:
 * the exception its lookups throw when something is not there.
 */
package be.erwinsmout;

public class NotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotFoundException() {
		super();
	}

	public NotFoundException(final String message) {
		super(message);
	}
}
