/*
 * Exposes a DBObject's assignmentconstraint attributes as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToAssignmentconstraint extends DBObject {

	public String getAssignmentconstraintConstraintlabel();
	public String getAssignmentconstraintSp_expression();
	public String getAssignmentconstraintErrorcode();

}
