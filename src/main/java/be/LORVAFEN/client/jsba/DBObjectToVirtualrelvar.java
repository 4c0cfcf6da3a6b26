/*
 * String getters for the virtualrelvar relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToVirtualrelvar extends DBObject {

	public String getVirtualrelvarRelvarname();
	public String getVirtualrelvarSp_expression();

}
