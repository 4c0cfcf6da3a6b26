package be.LORVAFEN.client.jsba;

/**
 * An object that can save a copy of its own state, so that updates can be worked out against that
 * copy.
 */
public interface UpdatableDBObject extends DBObject
{

    /**
     * Saves the current attribute values of this object as its pre-update state.
     */
    public void setPreUpdateState();

    /**
     * Gets the object that stores the state of this object as saved by setPreUpdateState().
     */
    public UpdatableDBObject getPreUpdateState();

}
