/*
 * Marked deprecated; exposes the five transactionconstraint attributes of a DBObject as Strings,
 * with getters named by relvar and then attribute.
 */
package be.LORVAFEN.client.jsba;

@Deprecated
public interface DBObjectToTransactionconstraint extends DBObject {

	public String getTransactionconstraintErrorcode();
	public String getTransactionconstraintOperationtype();
	public String getTransactionconstraintConstraintexpression();
	public String getTransactionconstraintConstraintlabel();
	public String getTransactionconstraintRelvarname();

}
