/*
 * String getters for the constraintmessagetext relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToConstraintmessagetext extends DBObject {

	public String getConstraintmessagetextConstraintmessagetext();
	public String getConstraintmessagetextErrorcode();

}
