/*
 * Setters that load the constraint columns from database strings; the message text setter is not
 * part of this interface.
 */
package be.LORVAFEN.client.jsba;

@Deprecated
public interface TransactionconstraintToDBObject extends DBObject
{
    void setConstraintexpressionFromDB(String constraintexpression);
    void setConstraintlabelFromDB(String constraintlabel);
    void setErrorcodeFromDB(String errorcode);
    void setOperationtypeFromDB(String operationtype);
    void setRelvarnameFromDB(String relvarname);
}
