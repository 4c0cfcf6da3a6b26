/*
 * String getters for a DBObject's client relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToClient extends DBObject {

	public String getClientTrustauthentication();
	public String getClientClientid();

}
