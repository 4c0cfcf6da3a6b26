/*
 * String getters for a DBObject's dbmsfile relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToDbmsfile extends DBObject {

	public String getDbmsfileFilename();
	public String getDbmsfilePagesize();

}
