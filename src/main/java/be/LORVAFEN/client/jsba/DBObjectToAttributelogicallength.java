/*
 * String getters for the attributelogicallength attribute values.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToAttributelogicallength extends DBObject {

	public String getAttributelogicallengthAttributename();
	public String getAttributelogicallengthLogicallength();

}
