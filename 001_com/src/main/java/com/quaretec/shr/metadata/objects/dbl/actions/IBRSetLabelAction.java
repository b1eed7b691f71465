/*
 * Sets a label on a UI object from the result of one expression, and stores itself as a row of the
 * DBL_ACTION table. execute looks up the expression, fails with an error when it is missing,
 * evaluates it, and then checks the shape of the result; a result of the wrong shape is skipped
 * without an error.
 */
package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.view.RenderableObject;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/** 
 * This class encapsulates an action that sets a label on a renderable object in the UI model.
 */
public class IBRSetLabelAction extends DBLAction {
    
    public IBRSetLabelAction(final Metadata metadata, final GUID id, final GUID dblExprID) {
        super(metadata, id, dblExprID);
    }

    /**
     * Returns -1 on every path that does not throw, whether or not a label was set.
     */
    public int execute(final DBLContext context) throws EpiException {
        final DBLExpression dblExpr = getExpression();
        
        // The expression provides the object, label type and text
        if (dblExpr == null) {
            // A missing expression is the only failure that raises an error; the message arguments
            // come from the context so the statement and predicate can be found, and a null action
            // ID is shown as two quote marks.
            throw new EpiException("EXP_IBR_ACTION_PROP_EXPRPARAM04",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A IBRSetLabelAction is executing which was constructed with an expression ID " +
                "which, when requested from the metadata, did not exist.  Please verify that the DBLExpression " +
                "actually exists which is intended to provide the value " +
                "which this DBLPropertyAction intends to set.  Name " +
                "of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLPropertyAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                        context.getPredNumAsString(), getID()!=null?getID().toString():"\"\"", context.getStatementID()});
        }

        // Evaluate the expression; it must yield [RenderableObject, label type, text].
        final Object val = dblExpr.evaluate(context);
        // A malformed result (not a List, the wrong length, or the wrong element types) is ignored
        // rather than reported.
        if (!(val instanceof List)) {
            return -1;
        }
        final Object[] args = ((List) val).toArray();
        // Exactly three elements are needed; a list of two or four is skipped.
        if (args.length != 3) {
            return -1;
        }
        if (!(args[0] instanceof RenderableObject)) {
            return -1;
        }
        if (!(args[1] instanceof String)) {
            return -1;
        }

        final RenderableObject ro = (RenderableObject) args[0];
        final String labelType = (String) args[1];
        // The third element may be of any type and is turned into text, so [object, "caption", 42]
        // sets the caption label to "42", and a null element becomes the text "null".
        String textmessage = String.valueOf(args[2]);
    	ro.setLabel(labelType,textmessage);
        return -1;
    }

    /** insert - Insert the link into the database. */
    public void insert(final GUID actionListID, final int order) throws EpiException {
        // Only the ID, list ID, type, expression ID and order are stored; no key_name column is
        // written.
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE",
                    "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER"},
                    new Object[]{getID(), actionListID, getType(), getExpressionID(), new Integer(order)});
    }

    public String getType() {
        return "SET_LABEL";
    }
    
}
