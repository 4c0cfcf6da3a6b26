/*
 * Declares the setters that load a TreeIndexSpace row's storage space id and file name from their
 * string forms.
 */
package be.LORVAFEN.client.jsba;

public interface TreeindexspaceToDBObject extends DBObject
{

    public void setStoragespaceidFromDB(String storageSpaceID);

    public void setFilenameFromDB(String fileName);

}
