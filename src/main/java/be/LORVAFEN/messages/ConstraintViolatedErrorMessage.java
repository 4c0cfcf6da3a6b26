/*
 * Holds the error number and text of a refused request, both set once by the constructor, and
 * renders them as one line.
 */
package be.LORVAFEN.messages;

/**
 * The server refused a request: an error number and a text.
 */
public abstract class ConstraintViolatedErrorMessage extends ErrorMessage {

	private String violationMessage;

	private long errorNumber;

	ConstraintViolatedErrorMessage (ConstraintViolatedErrorMessageType type, String violationMessage, long errorNumber) {
		super(type);
		this.violationMessage = violationMessage;
		this.errorNumber = errorNumber;
	}

	public long getErrorNumber () {
		return errorNumber;
	}

	public String getViolationMessage () {
		return violationMessage;
	}

	/**
	 * Gives e.g. "42: key violated" for number 42 with that text.
	 */
	public String toString () {
		return errorNumber + ": " + violationMessage; //$NON-NLS-1$
	}
}
