/*
 * Exposes a DBObject's constrainedtype attributes as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToConstrainedtype extends DBObject {

	public String getConstrainedtypeTypename();
	public String getConstrainedtypeBasetype();
	public String getConstrainedtypeSp_expression();

}
