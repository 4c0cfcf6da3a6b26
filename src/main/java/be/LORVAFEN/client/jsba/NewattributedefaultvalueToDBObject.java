/*
 * Setters that fill a default-value entry from the strings of one database row.
 */
package be.LORVAFEN.client.jsba;

public interface NewattributedefaultvalueToDBObject extends DBObject
{
    void setSp_expressionFromDB(String sp_expression);
    void setRelvarnameFromDB(String string);
    void setAttributenameFromDB(String string);
}
