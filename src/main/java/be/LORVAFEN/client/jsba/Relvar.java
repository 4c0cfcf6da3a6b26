/*
 * Holds a relvar's name and predicate text, plus a snapshot of earlier values. The name is
 * upper-cased on every path in. The predicate is kept as given on the Java side, passes through
 * BracketParser.meta when read for the database, and passes through BracketParser.unMeta when set
 * from it. setPreUpdateState copies both values into a new Relvar for getPreUpdateState.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

@ForRelvars(relvarNames={"Relvar"})
public final class Relvar extends AbstractUpdatableDBObject 
    implements DBObjectToRelvar, RelvarToDBObject
{
    private String  name;
    private String  predicate;
    private Relvar  preUpdateState;

    public Relvar() {
        // Starts with an empty name and predicate, so setPreUpdateState can run right after
        // construction.
        this("", ""); 
    }
    
    public Relvar(String name, String predicate)
    {
        this.name = name.toUpperCase(); 
        this.predicate = predicate;
    }
    
    public final String getName()
    {
        return this.name;
    }
    public final String getPredicate()
    {
        return this.predicate;
    }

    // INTERFACE
    public UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }
    public String getRelvarRelvarname() {
        return this.name;
    }
    public String getRelvarRelvarpredicate() {
        return (BracketParser.meta(this.predicate));
    }
    // END INTERFACE
    
    public final void setName(String name)
    {
        this.name = name.toUpperCase();
    }
    
    public final void setPredicate(String predicate)
    {
        this.predicate = predicate;
    }

    public void setPreUpdateState() {
        this.preUpdateState = new Relvar(this.name, this.predicate);
    }


    //INTERFACE
    public void setRelvarnameFromDB(String relvarname) {
        this.name = relvarname.toUpperCase();
    }
    public void setRelvarpredicateFromDB(String relvarpredicate) {
        try {
            // The two escape exceptions are checked and the interface declares none, so each is
            // wrapped in RuntimeException.
            this.predicate = BracketParser.unMeta(relvarpredicate);
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }
    //END INTERFACE
}
