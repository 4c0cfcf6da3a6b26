/*
 * Exposes the five index attributes of a DBObject as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToIndex extends DBObject {

	public String getIndexFilename();
	public String getIndexIndexname();
	public String getIndexRecordtypename();
	public String getIndexRelvarname();
	public String getIndexStoragespaceid();

}
