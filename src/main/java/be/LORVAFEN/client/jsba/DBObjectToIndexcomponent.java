/*
 * Exposes the four indexcomponent attributes of a DBObject as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToIndexcomponent extends DBObject {

	public String getIndexcomponentIndexname();
	public String getIndexcomponentSp_expression();
	public String getIndexcomponentOrdinal();
	public String getIndexcomponentRelvarname();

}
