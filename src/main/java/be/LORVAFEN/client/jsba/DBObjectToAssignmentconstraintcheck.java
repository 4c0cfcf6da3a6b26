/*
 * Exposes a DBObject's assignmentconstraintcheck attributes, each as a String getter.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToAssignmentconstraintcheck extends DBObject {

	public String getAssignmentconstraintcheckErrorcode();
	public String getAssignmentconstraintcheckOperationtype();
	public String getAssignmentconstraintcheckRelvarname();

}
