/*
 * Holds a constraint tied to a relvar: a relvar name, an integer operation type, a long error
 * code, an expression, a label and a message text, plus a snapshot of earlier values. It serves
 * two database views through its four interfaces. One view carries the constraint columns and the
 * other pairs the error code with the message text, and both read the same errorCode field.
 * Expression, label and message text are kept as given in Java, pass through BracketParser.meta on
 * the way to the database and pass through BracketParser.unMeta on the way back. The relvar name
 * is upper-cased, and the numbers cross as decimal text.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

@Deprecated
public final class TransactionConstraint extends AbstractUpdatableDBObject 
    implements TransactionconstraintToDBObject, DBObjectToTransactionconstraint, 
        ConstraintmessagetextToDBObject, DBObjectToConstraintmessagetext
{
    /**
     * A long rather than an int, parsed with Long.parseLong, so codes beyond the int range come
     * back unchanged.
     */
    private long            errorCode;
    private String          expression;
    private String          label;
    private String          messageText;
    private int             operationType;
    private TransactionConstraint    preUpdateState;
    private String          relvarName;
    
    public TransactionConstraint() {
        // Only the message text starts null, so getConstraintmessagetextConstraintmessagetext
        // passes null to BracketParser.meta until a message is set.
        this("", -1, -1L, "", "", null);
    }
    
    public TransactionConstraint(String relvarName, int operationType, long errorCode, String expression, String label, String messageText) {
        this.relvarName     = relvarName.toUpperCase();
        this.operationType  = operationType;
        this.errorCode      = errorCode;
        this.expression     = expression;
        this.label          = label;
        this.messageText    = messageText;
    }
    
    //INTERFACE
    public String getConstraintmessagetextConstraintmessagetext() {
        return BracketParser.meta(this.messageText);
    }
    public String getConstraintmessagetextErrorcode() {
        // Returns the same value as getTransactionconstraintErrorcode, since both views share
        // errorCode; for example, -1 yields "-1".
        return Long.toString(this.errorCode);
    }
    //END INTERFACE
    
    public final long getErrorCode() {
        return this.errorCode;
    }
    public final String getExpression() {
        return this.expression;
    }
    public final String getLabel() {
        return this.label;
    }
    public final String getMessageText() {
        return this.messageText;
    }
    public final int getOperationType() {
        return this.operationType;
    }

    //INTERFACE
    public UpdatableDBObject getPreUpdateState() {
        return this.preUpdateState;
    }

    public final String getRelvarName() { 
        return this.relvarName;
    }
    public String getTransactionconstraintConstraintexpression() {
        return BracketParser.meta(this.expression);
    }
    public String getTransactionconstraintConstraintlabel() {
        return BracketParser.meta(this.label);
    }
    public String getTransactionconstraintErrorcode() {
        return Long.toString(this.errorCode);
    }
    public String getTransactionconstraintOperationtype() {
        return Integer.toString(this.operationType);
    }
    public String getTransactionconstraintRelvarname() {
        return this.relvarName;
    }
    //END INTERFACE
    

    //INTERFACE
    public void setConstraintexpressionFromDB(String constraintexpression) {
        try {
            // Each of the three text setters wraps the two checked escape exceptions in
            // RuntimeException, because the interface methods declare no checked exceptions.
            this.expression = BracketParser.unMeta(constraintexpression);        
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }
    public void setConstraintlabelFromDB(String constraintlabel) {
        try {
            this.label = BracketParser.unMeta(constraintlabel);        
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }
    public void setConstraintmessagetextFromDB(String constraintmessagetext) {
        try {
            this.messageText = BracketParser.unMeta(constraintmessagetext);        
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }
    //END INTERFACE
        
    public final void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }
    //INTERFACE
    public void setErrorcodeFromDB(String errorcode) {
       // Throws NumberFormatException for text that is not decimal or lies outside the long range,
       // such as "" or "1e3".
       this.errorCode = Long.parseLong(errorcode);
    }
    //END INTERFACE
    
    public final void setExpression(String expression) {
        this.expression = expression;
    }
    public final void setLabel(String label) {
        this.label = label;
    }
    public final void setMessageText(String messageText) {
        this.messageText = messageText;
    }
    public final void setOperationType(int operationType) {
        this.operationType = operationType;
    }
    
    //INTERFACE
    public void setOperationtypeFromDB(String operationtype) {
        // Follows the same parsing rule within the int range: "-1" gives -1, while "3000000000"
        // throws NumberFormatException.
        this.operationType = Integer.parseInt(operationtype);
    }
    //END INTERFACE
    
    public void setPreUpdateState() {
        // The constructor upper-cases the relvar name and stores the rest as is. Every setter
        // already upper-cases that name, so the snapshot matches the current values field for
        // field.
        this.preUpdateState = new TransactionConstraint(this.relvarName, this.operationType, this.errorCode, this.expression, this.label, this.messageText);
    }

    public final void setRelvarName(String relvarName) {
        this.relvarName = relvarName.toUpperCase();
    }
    //INTERFACE
    public void setRelvarnameFromDB(String relvarname) {
        this.relvarName = relvarname.toUpperCase();
    }
    //END INTERFACE
}
