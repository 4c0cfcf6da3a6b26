/*
 * String getters for a DBObject's key relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToKey extends DBObject {

	public String getKeyErrorcode();
	public String getKeyRelvarname();

}
