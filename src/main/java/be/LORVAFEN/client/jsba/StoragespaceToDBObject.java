/*
 * Setters that load a storage space from one database row, with each column given as a string.
 */
package be.LORVAFEN.client.jsba;

public interface StoragespaceToDBObject extends DBObject
{
    void setExtentscountFromDB(String string);
    void setFilenameFromDB(String s);
    void setPagecountFromDB(String string);
    void setStoragespaceidFromDB(String string);
}
