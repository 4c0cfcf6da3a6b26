/*
 * Declares the setters that load a TupleConstraint row's error code, expression and relvar name
 * from their string forms.
 */
package be.LORVAFEN.client.jsba;

public interface TupleconstraintToDBObject extends DBObject
{

    public void setErrorcodeFromDB(String errorcode);

    public void setSp_expressionFromDB(String sp_expression);

    public void setRelvarnameFromDB(String relvarname);

}
