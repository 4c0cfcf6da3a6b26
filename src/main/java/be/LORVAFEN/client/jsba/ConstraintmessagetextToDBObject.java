package be.LORVAFEN.client.jsba;

/**
 * Receives ConstraintMessageText attribute values as text. The message text arrives in escaped
 * form.
 */
public interface ConstraintmessagetextToDBObject extends DBObject
{

    public void setConstraintmessagetextFromDB(String constraintmessagetext);

    /**
     * The error code also arrives as text, not as a number.
     */
    public void setErrorcodeFromDB(String errorcode);

}
