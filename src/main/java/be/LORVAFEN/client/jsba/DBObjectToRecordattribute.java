/*
 * Exposes the four recordattribute attributes of a DBObject as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToRecordattribute extends DBObject {

	public String getRecordattributeRecordtypename();
	public String getRecordattributeRelvarname();
	public String getRecordattributeOrdinal();
	public String getRecordattributeAttributename();

}
