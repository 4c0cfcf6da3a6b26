/*
 * Exposes a DBObject's databaseconstraint attributes as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToDatabaseconstraint extends DBObject {

	public String getDatabaseconstraintErrorcode();
	public String getDatabaseconstraintSp_expression();
	public String getDatabaseconstraintConstraintlabel();

}
