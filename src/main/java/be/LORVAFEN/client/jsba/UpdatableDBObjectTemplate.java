/*
 * Lays out, for one object mapped to two relvars, the full set of accessors an updatable database
 * object uses. It has typed getters and setters, and getRelvarN* getters that give each
 * attribute's string form for a relvar. The *FromDB setters parse those strings back, and a
 * snapshot supports change tracking. attribute1 is exposed to both relvars and attribute2 only to
 * the first, where it is escaped with BracketParser.meta and restored with unMeta.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

public class UpdatableDBObjectTemplate implements UpdatableDBObject
{

    private int attribute1;
    private String attribute2;
    /**
     * Null until setPreUpdateState is called.
     */
    private UpdatableDBObjectTemplate preUpdateState = null;

    /** Empty constructor. */
    public UpdatableDBObjectTemplate() { }

    public UpdatableDBObjectTemplate(int attribute1, String attribute2)
    {
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
    }

    public final int getAttribute1() { return this.attribute1; }

    public final String getAttribute2() { return this.attribute2; }

    public final String getRelvar1Attribute1() { return Integer.toString(this.attribute1); }

    public final String getRelvar1Attribute2() { return BracketParser.meta(this.attribute2); }

    public final String getRelvar2Attribute1() { return Integer.toString(this.attribute1); }

    public final void setAttribute1(int attribute1) { this.attribute1 = attribute1; }
  
    /**
     * Integer.parseInt throws NumberFormatException for malformed text.
     */
    public final void setAttribute1FromDB(String attribute1) { this.attribute1 = Integer.parseInt(attribute1); }

    public final void setAttribute2(String attribute2) { this.attribute2 = attribute2; }

    public final void setAttribute2FromDB(String attribute2)
    {
        try {
            // Escape errors from unMeta are rethrown as a RuntimeException that wraps the cause.
            this.attribute2 = BracketParser.unMeta(attribute2);
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }

    /*** UPDATABLE DBOBJECT ***/

    @Override
    public final void setPreUpdateState()
    {
        // The copy holds an int and an immutable string, so later setter calls leave it unchanged.
        this.preUpdateState = new UpdatableDBObjectTemplate(this.attribute1, this.attribute2);
    }

    @Override
    public final UpdatableDBObject getPreUpdateState() { return this.preUpdateState; }

}
