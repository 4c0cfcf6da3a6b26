/*
 * String getters for the relvarattribute relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToRelvarattribute extends DBObject {

	public String getRelvarattributeRelvarname();
	public String getRelvarattributeAttributename();

}
