/*
 * Holds one default-value entry: a relvar name, an attribute name and an expression text, plus a
 * snapshot of earlier values. The constructor and the Java-side setters upper-case both names,
 * while the FromDB setters fill the fields from database strings. The expression passes through
 * BracketParser.meta when it is read for the database and through BracketParser.unMeta when it is
 * set from it. setPreUpdateState copies the current values so getPreUpdateState can return them;
 * before that first call it returns null.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

@ForRelvars(relvarNames={"NewAttributeDefaultValue"})
public final class NewAttributeDefaultValue extends AbstractUpdatableDBObject 
    implements DBObjectToNewattributedefaultvalue, NewattributedefaultvalueToDBObject
{       
    private String          attributeName;
    private String          expression;
    private NewAttributeDefaultValue preUpdateState;
    private String          relvarName;
    
    // Leaves every field null, so both names must be set before setPreUpdateState. That method's
    // constructor call upper-cases them and would throw NullPointerException on null.
    public NewAttributeDefaultValue() {}
    public NewAttributeDefaultValue(String relvarName, String attributeName, String expression) {
        this.relvarName     = relvarName.toUpperCase();
        this.attributeName  = attributeName.toUpperCase();
        this.expression     = expression;
    }

    public final String getAttributeName() {
        return this.attributeName;
    }
    public final String getExpression() {
        return this.expression;
    }

    //INTERFACE
    public String getNewattributedefaultvalueAttributename() {
        return this.attributeName;
    }
    public String getNewattributedefaultvalueRelvarname() {
        return this.relvarName;
    }
    public String getNewattributedefaultvalueSp_expression() {
        return BracketParser.meta(this.expression);
    }
    //END INTERFACE
    
    public final UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }
            
    public final String getRelvarName() { 
        return this.relvarName;
    }
             
    public final void setAttributeName(String attributeName) {
        this.attributeName = attributeName.toUpperCase();
    }
    
    //INTERFACE
    public void setAttributenameFromDB(String attributename) {
        // Stores the name as given, without the upper-casing that setAttributeName applies.
        this.attributeName = attributename;
    }
    //END INTERFACE

    
    public final void setExpression(String expression) {
        this.expression = expression;
    }
    
    public final void setPreUpdateState() {
        this.preUpdateState = new NewAttributeDefaultValue(this.relvarName, this.attributeName, this.expression);
    }
    
    public final void setRelvarName(String relvarName)  {
        this.relvarName = relvarName.toUpperCase();
    }
    
    //INTERFACE
    public void setRelvarnameFromDB(String relvarname) {
        this.relvarName = relvarname;
    }
    public void setSp_expressionFromDB(String sp_expression) {
        try {
            // Both escape exceptions are checked and the interface method declares none, so each
            // is rethrown wrapped in RuntimeException.
            this.expression = BracketParser.unMeta(sp_expression);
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
