/*
 * Declares the setter that loads a user row's user ID from the database string.
 */
package be.LORVAFEN.client.jsba;

public interface UserToDBObject extends DBObject
{

    public void setUseridFromDB(String userid);

}
