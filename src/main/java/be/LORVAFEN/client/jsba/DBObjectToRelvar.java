/*
 * String getters for a DBObject's relvar catalogue attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToRelvar extends DBObject {

	public String getRelvarRelvarpredicate();
	public String getRelvarRelvarname();

}
