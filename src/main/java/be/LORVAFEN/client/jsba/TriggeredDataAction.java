/*
 * Holds one TriggeredDataAction row: an action name, source and target relvar names, two integer
 * operation types, two boolean flags and an expression text. It converts these to and from the
 * string attribute values used by the database. The getTriggereddataaction* getters render ints
 * and booleans with Integer.toString and Boolean.toString and escape only the expression through
 * BracketParser.meta; the matching *FromDB setters parse the values back and unescape the
 * expression. All three names are upper-cased on every entry path, while the expression is kept as
 * given. setPreUpdateState stores a copy of all eight values for later comparison.
 */
package be.LORVAFEN.client.jsba;

import be.LORVAFEN.util.BracketParser;
import be.LORVAFEN.util.InvalidEscapedCharacterException;
import be.LORVAFEN.util.MissingEscapedCharacterException;

@ForRelvars(relvarNames={"TriggeredDataAction"})
public final class TriggeredDataAction extends AbstractUpdatableDBObject
                                       implements DBObjectToTriggereddataaction, TriggereddataactionToDBObject
{

    private String actionName;
    private boolean bypassAssignmentConstraints;
    private boolean distinct;
    private String expression; // TODO: think about the type of this attribute.  Use semantic parser & stored expressions for the values?
    private int operationType;
    // Null until setPreUpdateState is called.
    private TriggeredDataAction preUpdateState = null;
    private String relvarName;
    private String targetRelvarName;
    private int triggeredOperationType;

    /** Empty constructor. */
    public TriggeredDataAction()
    {
        // Defaults are empty names, operation types of -1, bypass off, distinct on and an empty
        // expression; the empty strings keep the upper-casing constructor from failing on null.
        this("", "", -1, "", -1, false, true, "");
    }

    // Each name argument must be non-null because it is upper-cased, while expression is stored
    // unchanged.
    public TriggeredDataAction(String actionName,
                               String relvarName,
                               int operationType,
                               String targetRelvarName,
                               int triggeredOperationType,
                               boolean bypassAssignmentConstraints,
                               boolean distinct,
                               String expression
                              )
    {
        this.actionName = actionName.toUpperCase();
        this.relvarName = relvarName.toUpperCase();
        this.operationType = operationType;
        this.targetRelvarName = targetRelvarName.toUpperCase();
        this.triggeredOperationType = triggeredOperationType;
        this.bypassAssignmentConstraints = bypassAssignmentConstraints;
        this.distinct = distinct;
        this.expression = expression;
    }

    public final String getActionName()
    {
        return this.actionName;
    }

    public final String getExpression()
    {
        return this.expression;
    }

    public final int getOperationType()
    {
        return this.operationType;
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

    public final String getTargetRelvarName()
    {
        return this.targetRelvarName;
    }

    @Override
    public String getTriggereddataactionBypassassgconstraints()
    {
        // Produces exactly "true" or "false", which setBypassassgconstraintsFromDB parses back to
        // the same value.
        return Boolean.toString(this.bypassAssignmentConstraints);
    }

    @Override
    public String getTriggereddataactionDataactionname()
    {
        // Names are returned without BracketParser.meta escaping; only the expression goes through
        // meta.
        return this.actionName;
    }

    @Override
    public String getTriggereddataactionIsdistinct()
    {
        return Boolean.toString(this.distinct);
    }

    @Override
    public String getTriggereddataactionOperationtype()
    {
        return Integer.toString(this.operationType);
    }

    @Override
    public String getTriggereddataactionRelvarname()
    {
        return this.relvarName;
    }

    @Override
    public String getTriggereddataactionSp_expression()
    {
        return BracketParser.meta(this.expression);
    }

    @Override
    public String getTriggereddataactionTargetrelvarname()
    {
        return this.targetRelvarName;
    }

    @Override
    public String getTriggereddataactionTriggeredoperationtype()
    {
        return Integer.toString(this.triggeredOperationType);
    }

    public final int getTriggeredOperationType()
    {
        return this.triggeredOperationType;
    }

    public final boolean isBypassAssignmentConstraints()
    {
        return this.bypassAssignmentConstraints;
    }

    public final boolean isDistinct()
    {
        return this.distinct;
    }

    public final void setActionName(String actionName)
    {
        this.actionName = actionName.toUpperCase();
    }

    @Override
    public void setBypassassgconstraintsFromDB(String bypass)
    {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // including null, yields false.
        this.bypassAssignmentConstraints = Boolean.parseBoolean(bypass);
    }

    public final void setBypassAssignmentConstraints(boolean bypassAssignmentConstraints)
    {
        this.bypassAssignmentConstraints = bypassAssignmentConstraints;
    }

    @Override
    public void setDataactionnameFromDB(String actionName)
    {
        // Upper-cases just as setActionName does, so a row value such as copy_rows becomes
        // COPY_ROWS.
        this.actionName = actionName.toUpperCase();
    }

    public final void setDistinct(boolean isDistinct)
    {
        this.distinct = isDistinct;
    }

    public final void setExpression(String expression)
    {
        this.expression = expression;
    }

    @Override
    public void setIsdistinctFromDB(String isDistinct)
    {
        // Same parsing rule as the bypass flag: anything other than "true", ignoring case, reads
        // as false.
        this.distinct = Boolean.parseBoolean(isDistinct);
    }

    public final void setOperationType(int operationType)
    {
        this.operationType = operationType;
    }

    @Override
    public void setOperationtypeFromDB(String operationType)
    {
        // Non-numeric text throws NumberFormatException from Integer.parseInt.
        this.operationType = Integer.parseInt(operationType);
    }

    @Override
    public void setPreUpdateState()
    {
        // The snapshot passes through the constructor, so the names are upper-cased again, which
        // leaves already upper-case values unchanged. Because the fields are ints, booleans and
        // immutable strings, the copy is independent of later setter calls.
        this.preUpdateState =
            new TriggeredDataAction(this.actionName,
                                    this.relvarName,
                                    this.operationType,
                                    this.targetRelvarName,
                                    this.triggeredOperationType,
                                    this.bypassAssignmentConstraints,
                                    this.distinct,
                                    this.expression
                                   );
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

    @Override
    public void setSp_expressionFromDB(String sp_expression)
    {
        try {
            // The expression is unescaped but not upper-cased, unlike the names; escape errors
            // become a RuntimeException that wraps the cause.
            this.expression = BracketParser.unMeta(sp_expression);
        }
        catch (InvalidEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
        catch (MissingEscapedCharacterException e) {
            throw new RuntimeException(e);
        }
    }

    public final void setTargetRelvarName(String targetRelvarName)
    {
        this.targetRelvarName = targetRelvarName.toUpperCase();
    }

    @Override
    public void setTargetrelvarnameFromDB(String targetRelvarName)
    {
        this.targetRelvarName = targetRelvarName.toUpperCase();
    }

    public final void setTriggeredOperationType(int triggeredOperationType)
    {
        this.triggeredOperationType = triggeredOperationType;
    }

    @Override
    public void setTriggeredoperationtypeFromDB(String triggeredOperationType)
    {
        // Parsed with Integer.parseInt, so malformed text throws NumberFormatException.
        this.triggeredOperationType = Integer.parseInt(triggeredOperationType);
    }

}
