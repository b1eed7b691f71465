package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.view.RenderableObject;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/** 
 * This class encapsulates an action that can set any property on a renderable object in the UI model.
 */
public class IBRSetPropertyAction extends DBLAction {
    
    public IBRSetPropertyAction(final Metadata metadata, final GUID id, final GUID dblExprID) {
        super(metadata, id, dblExprID);
    }

    /**
     * Sets a property on a UI object from a three-entry list [object, property name, value]; any
     * other shape is ignored and -1 is returned, the same as on success.
     */
    public int execute(final DBLContext context) throws EpiException {
        final DBLExpression dblExpr = getExpression();
        
        // The expression provides the object, property name and value
        if (dblExpr == null) {
            // Message argument {4} is the ID text, or two quote characters when the ID is null.
            throw new EpiException("EXP_IBR_ACTION_PROP_EXPRPARAM02",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A IBRSetPropertyAction is executing which was constructed with an expression ID " +
                "which, when requested from the metadata, did not exist.  Please verify that the DBLExpression " +
                "actually exists which is intended to provide the value " +
                "which this DBLPropertyAction intends to set.  Name " +
                "of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLPropertyAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                        context.getPredNumAsString(), getID()!=null?getID().toString():"\"\"", context.getStatementID()});
        }

        // Evaluate the expression; it must yield [RenderableObject, property name, value].
        final Object val = dblExpr.evaluate(context);
        if (!(val instanceof List)) {
            return -1;
        }
        final Object[] args = ((List) val).toArray();
        // Exactly three entries; a list of any other length is ignored without logging.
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
        final String parameter = (String) args[1];
        // The value is passed through unconverted and may be null.
        context.setProperty(ro,parameter,args[2]);
        // A widget in a list form that is set hidden also hides its column.
        if (ro instanceof RuntimeFormWidgetInterface) {
            final RuntimeFormWidgetInterface rfwi = (RuntimeFormWidgetInterface)ro;
            final RuntimeFormInterface rfi = rfwi.getForm();
            if (rfi instanceof RuntimeListFormInterface) {
            	final RuntimeListFormInterface list = (RuntimeListFormInterface)rfi ;
            	// The name match ignores case, so "HIDDEN" also matches, but the value must be
            	// Boolean.TRUE: the string "true" or a false value never touches the column.
            	if (("hidden".equalsIgnoreCase(parameter))&(Boolean.TRUE.equals(args[2])))
	            	list.hideColumn(rfwi.getName());
            }
        }
        return -1;
    }

    /** insert - Insert the link into the database. */
    public void insert(final GUID actionListID, final int order) throws EpiException {
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE",
                    "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER"},
                new Object[]{getID(), actionListID, getType(), getExpressionID(), new Integer(order)});
    }

    /**
     * Return the type of this action.
     */
    public String getType() {
        return "SET_PROPERTY";
    }
}
