/*
 * Setters that load a record type from one database row, with every column, the storage space ID
 * too, passed as a string.
 */
package be.LORVAFEN.client.jsba;

public interface RecordtypeToDBObject extends DBObject
{
    void setFilenameFromDB(String filename);
    void setIndexnameFromDB(String indexname);
    void setRecordtypenameFromDB(String recordtypename);
    void setRelvarnameFromDB(String relvarname);
    void setStoragespaceidFromDB(String storagespaceid);
}
