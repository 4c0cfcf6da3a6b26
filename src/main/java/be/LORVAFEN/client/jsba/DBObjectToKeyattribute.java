/*
 * String getters for the keyattribute relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToKeyattribute extends DBObject {

	public String getKeyattributeAttributename();
	public String getKeyattributeErrorcode();

}
