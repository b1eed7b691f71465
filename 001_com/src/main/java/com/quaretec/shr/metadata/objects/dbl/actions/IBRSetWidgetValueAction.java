/*
 * Assigns a new value to a form widget from the result of one expression, and stores itself as a
 * DBL_ACTION row. execute fails only when the expression cannot be found. After evaluation it
 * needs a two-element list whose first element is a widget, and otherwise it does nothing. The
 * value is set through the context rather than directly on the widget.
 */
package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/** 
 * This class encapsulates an action that can set the value of a RuntimeFormWidgetInterface in the
 * UI model.
 */
public class IBRSetWidgetValueAction extends DBLAction {
    
    public IBRSetWidgetValueAction(final Metadata metadata, final GUID id, final GUID dblExprID) {
        super(metadata, id, dblExprID);
    }

    /**
     * Returns -1 both when the value was set and when the result was skipped.
     */
    public int execute(final DBLContext context) throws EpiException {
        final DBLExpression dblExpr = getExpression();
        
        // The expression provides the widget and its new value
        if (dblExpr == null) {
            // A missing expression is the only failure reported; a null action ID appears in the
            // message as two quote marks.
            throw new EpiException("EXP_IBR_ACTION_PROP_EXPRPARAM03",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A IBRSetWidgetValueAction is executing which was constructed with an expression ID " +
                "which, when requested from the metadata, did not exist.  Please verify that the DBLExpression " +
                "actually exists which is intended to provide the value " +
                "which this DBLPropertyAction intends to set.  Name " +
                "of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLPropertyAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                        context.getPredNumAsString(), getID()!=null?getID().toString():"\"\"", context.getStatementID()});
        }

        // Evaluate the expression; it must yield [RuntimeFormWidgetInterface, value].
        final Object val = dblExpr.evaluate(context);
        if (!(val instanceof List)) {
            return -1;
        }
        final Object[] args = ((List) val).toArray();
        // Exactly two elements are needed: [widget, "abc"] sets the widget to "abc", while
        // [widget] or [widget, "a", "b"] is ignored.
        if (args.length != 2) {
            return -1;
        }
        if (!(args[0] instanceof RuntimeFormWidgetInterface)) {
            return -1;
        }

        final RuntimeFormWidgetInterface ro = (RuntimeFormWidgetInterface) args[0];
        // The second element is passed as it is, with no type check or conversion, so null or an
        // object of any type reaches setValue unchanged.
        context.setValue(ro, args[1]);
        return -1;
    }

    /** insert - Insert the link into the database. */
    public void insert(final GUID actionListID, final int order) throws EpiException {
        // getType supplies the stored DBL_ACTION_TYPE, and the order argument is stored as
        // DBL_ACTION_LISTORDER.
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE",
                    "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER"},
                    new Object[]{getID(), actionListID, getType(), getExpressionID(), new Integer(order)});
    }

    public String getType() {
        return "SET_WIDGET_VALUE";
    }
    
}
