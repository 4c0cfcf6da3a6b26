/*
 * Exposes a DBObject's newattributedefaultvalue attributes as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToNewattributedefaultvalue extends DBObject {

	public String getNewattributedefaultvalueSp_expression();
	public String getNewattributedefaultvalueRelvarname();
	public String getNewattributedefaultvalueAttributename();

}
