/*
 * Declares setters that receive a TypeProperties row's five attribute values, each as a String,
 * for an implementing object to parse and store.
 */
package be.LORVAFEN.client.jsba;

public interface TypepropertiesToDBObject extends DBObject
{

    public void setIsorderedFromDB(String isordered);

    public void setIsscalarFromDB(String isscalar);

    public void setMaximumsizeFromDB(String maximumsize);

    public void setMinimumsizeFromDB(String minimumsize);

    public void setTypenameFromDB(String typename);

}
