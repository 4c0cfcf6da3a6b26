/*
 * String getters for the tupleindex relvar attributes.
 */
package be.LORVAFEN.client.jsba;

public interface DBObjectToTupleindex extends DBObject {

	public String getTupleindexIndexname();
	public String getTupleindexRecordtypename();
	public String getTupleindexRelvarname();

}
