/*
 * Exposes the five recordtype attributes of a DBObject as String getters.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToRecordtype extends DBObject {

	public String getRecordtypeFilename();
	public String getRecordtypeIndexname();
	public String getRecordtypeRecordtypename();
	public String getRecordtypeRelvarname();
	public String getRecordtypeStoragespaceid();

}
