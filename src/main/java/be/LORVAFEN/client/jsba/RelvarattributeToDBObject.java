/*
 * Setters that load a relvar attribute's two names from database strings.
 */
package be.LORVAFEN.client.jsba;

public interface RelvarattributeToDBObject extends DBObject
{
    void setAttributenameFromDB(String attributename);
    void setRelvarnameFromDB(String relvarname);
}
