/*
 * Setters that load a record attribute from one database row, with each value, the ordinal
 * included, arriving as a string.
 */
package be.LORVAFEN.client.jsba;

public interface RecordattributeToDBObject extends DBObject
{
    void setAttributenameFromDB(String attributename);
    void setOrdinalFromDB(String ordinal);
    void setRecordtypenameFromDB(String recordtypename);
    void setRelvarnameFromDB(String relvarname);
}
