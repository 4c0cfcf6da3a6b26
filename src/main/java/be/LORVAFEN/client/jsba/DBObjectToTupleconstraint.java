/*
 * Exposes a DBObject's tupleconstraint attributes as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToTupleconstraint extends DBObject {

	public String getTupleconstraintErrorcode();
	public String getTupleconstraintSp_expression();
	public String getTupleconstraintRelvarname();

}
