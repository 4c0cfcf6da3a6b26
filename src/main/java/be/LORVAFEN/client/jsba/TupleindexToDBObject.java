/*
 * Declares the setters that load a tuple index row's index, record type and relvar names from
 * strings.
 */
package be.LORVAFEN.client.jsba;

public interface TupleindexToDBObject extends DBObject {

    public void setIndexnameFromDB(String indexname);

    public void setRecordtypenameFromDB(String recordtypename);

    public void setRelvarnameFromDB(String relvarname);

}
