package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This class encapsulates an action that acts as a wrapper for a function expression.
 */
public class IBRInvokeFunctionAction extends DBLAction {
    
    /**
     * dblExprID names the function expression to evaluate.
     */
    public IBRInvokeFunctionAction(final Metadata metadata, final GUID id, final GUID dblExprID) {
        super(metadata, id, dblExprID);
    }

    /**
     * Runs the expression only for its side effects; its result is discarded and -1 is always
     * returned.
     */
    public int execute(final DBLContext context) throws EpiException {
    	DBLExpression dblExpr = getExpression();
    	
        // The expression is the function to invoke
        if (dblExpr == null) {
            // Inside this branch dblExpr is null, so the first message argument is always "null"
            // and the rest fill {1} to {6}.
            throw new EpiException("EXP_IBR_ACTION_INVOKE_FUNCTION_EXPRPARAM",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A DBLInvokeFunctionAction was constructed with an expression parameter " +
                "which did not evaluate to a DBLExpression object.  Object type it instead evaluated " +
                "to: {0}.  Name of UI " +
                "object or type of bio object that the extension is registered on: {1}.  Type of extension being run: " +
                "{2}.  Name of the statement being run: {3}.  Due to success of predicate number: {4}.  " +
                "ID of this DBLInvokeFunctionAction: {5}.  ID of the statement being run: {6}.",
                new String[]{dblExpr==null?"null":dblExpr.getClass().getName(),
            			context.getETOName(), context.getExtensionType(), context.getStatementName(),
                        context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }
        dblExpr.evaluate(context);
        return -1;
    }

    /** insert - Insert the action (and its expression) into the database. */
    public void insert(GUID actionListID, int order) throws EpiException {
        // No key_name column; this action stores only its expression link and order.
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE",
                    "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER"},
                new Object[]{getID(), actionListID, getType(), getExpressionID(), new Integer(order)});
    }

    /** getType - Return the type for this action. */
    public String getType()
    {
        return "INVOKE_FUNCTION";
    }
}
