/*
 * Holds a tuple constraint row together with its optional message text, which lives in the
 * ConstraintMessageText relvar, and converts both between typed fields and string attribute
 * values. The constraint expression and the message text are escaped with BracketParser.meta on
 * the way out and unescaped with unMeta on the way in. The error code is written with
 * Long.toString and parsed with Long.parseLong. After setPreUpdateState has saved a copy,
 * smartUpdateCommand compares that copy with the current state and assembles the DML commands
 * needed for the two relvars.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.client.DmlAssignmentCommand;
import be.LORVAFEN.client.DmlUpdateCommand;
import be.LORVAFEN.client.NoUpdatesException;
import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

@ForRelvars(relvarNames={"TupleConstraint","ConstraintMessageText"})
public final class TupleConstraint extends AbstractUpdatableDBObject
	implements DBObjectToTupleconstraint, TupleconstraintToDBObject, DBObjectToConstraintmessagetext, ConstraintmessagetextToDBObject
{

    private String constraintExpression;
    private long errorCode;
    private String messageText;
    // Null until setPreUpdateState runs; smartUpdateCommand reads it and fails with
    // NullPointerException if no snapshot was taken.
    private TupleConstraint preUpdateState;
    private String relvarName;

    /** Empty constructor. */
    public TupleConstraint()
    {}

    public TupleConstraint(String relvarName, long errorCode, String constraintExpression,
			   String messageText)
    {
	this.relvarName = relvarName;
	this.errorCode = errorCode;
	this.constraintExpression = constraintExpression;
	this.messageText = messageText;
    }

    public final String getConstraintExpression()
    {
	return this.constraintExpression;
    }

    @Override
    public String getConstraintmessagetextConstraintmessagetext()
    {
        return BracketParser.meta(this.messageText);
    }

    @Override
    public String getConstraintmessagetextErrorcode()
    {
	// The message text row and the constraint row share the error code, so this getter and
	// getTupleconstraintErrorcode return the same string.
	return Long.toString(this.errorCode);
    }

    public final long getErrorCode()
    {
	return this.errorCode;
    }

    public final String getMessageText()
    {
	return this.messageText;
    }

    @Override
    public UpdatableDBObject getPreUpdateState()
    {
	return this.preUpdateState;
    }

    public final String getRelvarName()
    {
	return this.relvarName;
    }

    @Override
    public String getTupleconstraintSp_expression()
    {
        return BracketParser.meta(this.constraintExpression);
    }

    @Override
    public String getTupleconstraintErrorcode()
    {
	return Long.toString(this.errorCode);
    }

    @Override
    public String getTupleconstraintRelvarname()
    {
	return this.relvarName;
    }

    public final void setConstraintExpression(String constraintExpression)
    {
	this.constraintExpression = constraintExpression;
    }

    @Override
    public void setSp_expressionFromDB(String constraintexpression)
    {
        try {
            // Escape errors from unMeta are rethrown as a RuntimeException that wraps the cause.
            this.constraintExpression = BracketParser.unMeta(constraintexpression);
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setConstraintmessagetextFromDB(String messageText)
    {
        try {
            this.messageText = BracketParser.unMeta(messageText);
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }

    public final void setErrorCode(long errorCode)
    {
        this.errorCode = errorCode;
    }

    @Override
    public void setErrorcodeFromDB(String errorCode)
    {
        // Long.parseLong accepts the full long range; non-numeric text throws
        // NumberFormatException.
        this.errorCode = Long.parseLong(errorCode);
    }

    public final void setMessageText(String messageText)
    {
	this.messageText = messageText;
    }

    @Override
    public void setPreUpdateState()
    {
	// The copy holds a long and immutable strings, so later setter calls on this object leave the
	// saved state unchanged.
	this.preUpdateState =
	    new TupleConstraint(this.relvarName, this.errorCode, this.constraintExpression,
				this.messageText);
    }

    public final void setRelvarName(String relvarName)
    {
	this.relvarName = relvarName.toUpperCase();
    }

    @Override
    public void setRelvarnameFromDB(String relvarName)
    {
        this.relvarName = relvarName.toUpperCase();
    }

    /**
     * Builds the DML commands that bring the database in line with the changes made to this object
     * since its pre-update state. The CONSTRAINTMESSAGETEXT entry is added, deleted or updated
     * depending on whether the old and new message texts are empty.
     *
     * @throws NoUpdatesException if there is nothing to update
     */
    public DmlAssignmentCommand[] smartUpdateCommand() throws NoUpdatesException
    {
        // The saved state is set only by setPreUpdateState, which stores a TupleConstraint; if
        // none was saved it is null, and the dereference below throws NullPointerException.
        TupleConstraint oldTupleConstraint = (TupleConstraint)getPreUpdateState();

        DmlAssignmentCommand[] cmds = null;
        String oldConstraintMessageText = oldTupleConstraint.messageText;
        // Blank counts as absent: null, empty and whitespace-only texts such as "  " all make
        // these flags true.
        boolean noNewMessageText = this.messageText == null || this.messageText.trim().length() == 0;
        boolean noOldMessageText = oldConstraintMessageText == null || oldConstraintMessageText.trim().length() == 0;

        try {

            /*** try to update TUPLECONSTRAINT itself (can only throw NoUpdatesException) ***/

            DmlUpdateCommand cmd1 = dbUpdateCommand("TUPLECONSTRAINT");
            // Old text absent and new text present, for example old null and new "Too large": no
            // message row existed, so one is added alongside the constraint update.
            if (noOldMessageText) {
                if (noNewMessageText) {
                    cmds = new DmlAssignmentCommand[] {cmd1};
                }
                else {
                    cmds = new DmlAssignmentCommand[] {cmd1, dbAddCommand("CONSTRAINTMESSAGETEXT")};
                }
            }
            else {
                // Old text present and new text blank: the message row is removed, with the delete
                // command built on the saved old object rather than on this one.
                if (noNewMessageText) {
                    cmds =
                        new DmlAssignmentCommand[] {cmd1,
                                                    oldTupleConstraint.dbDeleteCommand("CONSTRAINTMESSAGETEXT")
                                                   };
                }
                else {
                    // Both texts present: if the message row has no changes, dbUpdateCommand
                    // throws NoUpdatesException and only the constraint update is returned.
                    try {
                        cmds = new DmlAssignmentCommand[] {cmd1, dbUpdateCommand("CONSTRAINTMESSAGETEXT")};
                    }
                    catch (NoUpdatesException e) {
                        cmds = new DmlAssignmentCommand[] {cmd1};
                    }
                }
            }
        }
        catch (NoUpdatesException e1) {
            /*** TUPLECONSTRAINT itself has no changes; only the message text may still need a command ***/
            if (noOldMessageText) {
                // Nothing changed in either relvar, so the original exception from the constraint
                // update is rethrown to the caller.
                if (noNewMessageText) {
                    throw e1;
                }
                else {
                    // Only the message row is new, so its add command is the sole command.
                    cmds = new DmlAssignmentCommand[] {dbAddCommand("CONSTRAINTMESSAGETEXT")};
                }
            }
            else {
                if (noNewMessageText) {
                    // The constraint is unchanged but its message was cleared, so only the delete
                    // built from the old state is returned.
                    cmds =
                        new DmlAssignmentCommand[] {oldTupleConstraint.dbDeleteCommand("CONSTRAINTMESSAGETEXT")};
                }
                else {
                    try {
                        cmds = new DmlAssignmentCommand[] {dbUpdateCommand("CONSTRAINTMESSAGETEXT")};
                    }
                    catch (NoUpdatesException e) {
                        // The message row is unchanged too, so the outer exception e1 is rethrown
                        // rather than the inner one.
                        throw e1;
                    }
                }
            }
        }
        // Every path either assigns one or two commands, with any TUPLECONSTRAINT update first, or
        // throws, so a normal return is never null.
        return cmds;
    }

}
