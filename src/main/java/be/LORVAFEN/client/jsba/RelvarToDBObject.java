/*
 * Setters that load a relvar's name and predicate from database strings.
 */
package be.LORVAFEN.client.jsba;

public interface RelvarToDBObject extends DBObject
{
    void setRelvarnameFromDB(String relvarname);
    void setRelvarpredicateFromDB(String relvarpredicate);
}
