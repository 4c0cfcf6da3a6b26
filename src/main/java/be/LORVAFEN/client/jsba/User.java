/*
 * Holds a User row's single user ID, passed to and from the database unchanged, with no escaping
 * or case conversion, and keeps a snapshot copy through setPreUpdateState.
 */
package be.LORVAFEN.client.jsba;

@ForRelvars(relvarNames={"User"})
public final class User extends AbstractUpdatableDBObject implements DBObjectToUser, UserToDBObject
{

    private User preUpdateState = null;
    private String userID;

    /** Empty constructor. */
    public User() {}

    public User(String userID)
    {
        this.userID = userID;
    }

    @Override
    public UpdatableDBObject getPreUpdateState()
    {
        return this.preUpdateState;
    }

    public final String getUserID()
    {
        return this.userID;
    }

    @Override
    public String getUserUserid()
    {
        return this.userID;
    }

    @Override
    public void setPreUpdateState()
    {
        // The copy shares the immutable ID string, so later setUserID calls leave it intact.
        this.preUpdateState = new User(this.userID);
    }

    public final void setUserID(String userID)
    {
        this.userID = userID;
    }

    @Override
    public void setUseridFromDB(String userid)
    {
        this.userID = userid;
    }

}
