/*
 * Declares the setters that load a virtual relvar row's name and expression from their string
 * forms.
 */
package be.LORVAFEN.client.jsba;

public interface VirtualrelvarToDBObject extends DBObject
{

    public void setRelvarnameFromDB(String relvarname);

    public void setSp_expressionFromDB(String sp_expression);

}
