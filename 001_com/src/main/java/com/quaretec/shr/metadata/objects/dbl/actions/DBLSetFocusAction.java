package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Sets the form focus on a bio reached from the current bean through a bio reference, at a tab
 * index and perspective that an expression computes.
 */
public class DBLSetFocusAction extends DBLAction {
    private final GUID _bioRefId;  // ID of a bioreference in the current bean
    // Name of the slot that receives the focus on the target bio.
    private final String _preferenceName;

    /**
     * preferenceName names the slot that receives focus and is also stored as key_name; bioRefId
     * must name a bio reference the metadata knows when the action runs.
     */
    public DBLSetFocusAction(final Metadata metadata, final GUID id, final GUID dblExprID,
            final String preferenceName, final GUID bioRefId) {
        super(metadata, id, dblExprID);
        _preferenceName = preferenceName;
        _bioRefId = bioRefId;
    }

    /** getType() - Get the action type (SET_FOCUS) */
    public String getType() {
        return "SET_FOCUS";
    }

    /**
     * The expression for this action results in the list which will be used for setting focus.
     * The list contains a tab index and the perspective name.
     */
    public int execute(final DBLContext context) throws EpiException {
    	DBLExpression dblExpr = getExpression();

        // A missing expression is fatal; the six message arguments fill placeholders {0} to {5} in
        // array order.
        if (dblExpr == null) {
            // Since we can't set the focus, we can't do anything.  The only way to indicate this
            // error is by throwing an exception.
            throw new EpiException("EXP_IBR_ACTION_SETFOCUS_EXPRPARAM",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A DBLSETFOCUSAction is executing which was constructed with an expression ID " +
                "which, when requested from the metadata, did not exist.  Please verify that the DBLExpression " +
                "actually exists which is intended to provide the value to which this DBLSETFOCUSAction is trying to create a bio.  Name " +
                "of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                        context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }
        // Evaluate the expression to get the tab index and perspective.
        ArrayList val = (ArrayList) dblExpr.evaluate(context);
        // The tabIndex is the first element in the list.
        Integer Itab = (Integer) val.get(0);
        // The expression must yield a list of at least two entries, an Integer tab index and a
        // String perspective name; a null tab index becomes 0, so [null, "x"] focuses tab 0.
        int tabindex = (Itab==null)? 0 : Itab.intValue();
        // The perspective Name is the second element in the list. 
        String persp = (String) val.get(1);
        
        // The slot name is checked only after the expression has run, so the expression is
        // evaluated even when this check throws.
        if (_preferenceName == null) {
            // Since we can't set the focus, we can't do anything. The only way to indicate this
            // error is by throwing an exception.
            throw new EpiException("EXP_IBR_ACTION_SETFOCUS_MISSINGBIONAME",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A DBLSETFOCUSAction is executing with a null slotname.  " +
                "Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                        context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }


        final DataBean bean = context.getDataBean();
        // Without a current bean there is nothing to resolve the bio reference against.
        if (bean == null) {
            throw new EpiException("EXP_IBR_SETFOCUS_NULLBEAN",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A DBLSETFOCUSAction is executing with no Bio in focus.  Name " +
                "of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }

        // Resolved by ID from the metadata on each run, not held by the action.
        final BioReference bref = getMetadata().getBioReference(_bioRefId);  // Get the bioreference definition
        if (bref == null) {
            throw new EpiException("EXP_IBR_SETFOCUS_NULLBIOREF",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A DBLSETFOCUSAction is executing with a missing BioReference.  Name " +
                "of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }
        
        // The set focus actions doesn't set the focus on the bio in context
        // it sets it on the one given by Bio Reference _bioRefId.
        final DataBean target = (DataBean) bean.get(bref);
        //Set the focus on the target inside the form
        if (context.getForm() != null)          // make sure we have a form.
        	context.getForm().setFocus(context.getFormState(),_preferenceName, tabindex, target, persp);
        // Returns -1 whether or not a form was present to receive the focus.
        return -1;
        
    }

    /** insert - Insert the action and expression into the database. */
    public void insert(final GUID actionListID, final int order) throws EpiException {
        // Column and value arrays are matched by position; the bio reference ID goes to
        // BIO_REFERENCE_ID and the slot name to key_name.
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE", "BIO_REFERENCE_ID",
                "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER", "key_name"},
                new Object[]{getID(), actionListID, getType(), _bioRefId, getExpressionID(), new Integer(order), _preferenceName});
    }

    /** serialize2XMLSub - Serialize the action to XML. */
    public void serialize2XMLSub(final Element action) {

        XMLUtil.setValue(action, "pref-name", _preferenceName);

        // Writes the bio reference's own XML into the same action element, after pref-name.
        final BioReference bref = (BioReference) getMetadata().lookup(_bioRefId);
        bref.serialize2XML(action);
    }
}
