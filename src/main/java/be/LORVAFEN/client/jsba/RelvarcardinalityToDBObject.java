/*
 * Setters that load a relvar name and its cardinality, both given as strings.
 */
package be.LORVAFEN.client.jsba;

public interface RelvarcardinalityToDBObject extends DBObject
{
    void setRelvarnameFromDB(String relvarname);
    void setCardinalityFromDB(String cardinality);
}
