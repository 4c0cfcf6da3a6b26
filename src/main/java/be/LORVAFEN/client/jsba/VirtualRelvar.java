/*
 * Holds a virtual relvar row, made of a relvar name and its expression text, and converts both to
 * and from the database's string attribute values. Both values are escaped with BracketParser.meta
 * when read for the database and unescaped with unMeta when loaded, and any escape error is
 * rethrown as a RuntimeException. The constructor and setRelvarName upper-case the name.
 * setPreUpdateState snapshots both values.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

@ForRelvars(relvarNames={"VirtualRelvar"})
public final class VirtualRelvar extends AbstractUpdatableDBObject
                                 implements DBObjectToVirtualrelvar, VirtualrelvarToDBObject
{

    private String expression;  // TODO: think about the type of this attribute.
                                // Use semantic parser & stored expressions for its values?
    private VirtualRelvar preUpdateState = null;
    private String relvarName;

    /** Empty constructor. */
    public VirtualRelvar() {this("", "");}

    // relvarName must be non-null because it is upper-cased; expression is stored as given.
    @ConstructorFor(attributeNames={""})
    public VirtualRelvar(String relvarName,
                         String expression)
    {
        this.expression = expression;
        this.relvarName = relvarName.toUpperCase();
    }

    public final String getExpression()
    {
        return this.expression;
    }

    @Override
    public final UpdatableDBObject getPreUpdateState()
    {
        return this.preUpdateState;
    }

    public final String getRelvarName()
    {
        return this.relvarName;
    }

    @Override
    public String getVirtualrelvarRelvarname()
    {
        return BracketParser.meta(this.relvarName);
    }

    @Override
    public String getVirtualrelvarSp_expression()
    {
        return BracketParser.meta(this.expression);
    }

    public final void setExpression(String expression)
    {
        this.expression = expression;
    }

    @Override
    public final void setPreUpdateState()
    {
        // Copies both values through the constructor; because the strings are immutable, the
        // snapshot is unaffected by later setter calls.
        this.preUpdateState = new VirtualRelvar(this.relvarName, this.expression);
    }

    public final void setRelvarName(String relvarName)
    {
        this.relvarName = relvarName.toUpperCase();
    }

    @Override
    public void setRelvarnameFromDB(String relvarName)
    {
        try {
            // Escape errors from unMeta are rethrown as a RuntimeException that wraps the cause.
            this.relvarName = BracketParser.unMeta(relvarName);
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setSp_expressionFromDB(String sp_expression)
    {
        try {
            // The expression is unescaped but kept in its original letter case.
            this.expression = BracketParser.unMeta(sp_expression);
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }

}
