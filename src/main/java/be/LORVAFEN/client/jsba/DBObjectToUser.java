/*
 * Single String getter for a user's identifier.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToUser extends DBObject {

	public String getUserUserid();

}
