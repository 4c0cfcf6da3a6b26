/*
 * Abstract type for constraint-violation errors: it fixes the type ID, and each version must build
 * an error from an error number and a violation text.
 */
package be.LORVAFEN.messages;

import be.LORVAFEN.client.Version;

public abstract class ConstraintViolatedErrorMessageType extends ErrorMessageType {

	public final static int MESSAGETYPEID = 201806116;
	
	ConstraintViolatedErrorMessageType(Version messageVersion, Version introducedInLorvaFenVersion) {
		super(MESSAGETYPEID, messageVersion, introducedInLorvaFenVersion);
	}

	public abstract ConstraintViolatedErrorMessage message(long errorNumber, String violationMessage);

}
