/*
 * Declares the eight setters through which a TriggeredDataAction row's attribute values, each
 * delivered as a String, are loaded into an object that parses or unescapes them as needed.
 */
package be.LORVAFEN.client.jsba;

public interface TriggereddataactionToDBObject extends DBObject
{

    public void setBypassassgconstraintsFromDB(String bypassassgconstraints);

    public void setDataactionnameFromDB(String dataactionname);

    public void setIsdistinctFromDB(String isdistinct);

    public void setOperationtypeFromDB(String operationtype);

    public void setRelvarnameFromDB(String relvarname);

    public void setSp_expressionFromDB(String sp_expression);

    public void setTargetrelvarnameFromDB(String targetrelvarname);

    public void setTriggeredoperationtypeFromDB(String triggeredoperationtype);

}
