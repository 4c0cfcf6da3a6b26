/*
 * String getters for a DBObject's attribute relvar values.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToAttribute extends DBObject {

	public String getAttributeTypename();
	public String getAttributeAttributename();

}
