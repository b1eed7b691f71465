package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This action takes the ID/name of another DBL statement and executes that statement.
 */
public class IBRInvokeStatementAction extends DBLAction {
    // The name of the statement we'll call when no statement ID is given.
    private final String _stmtName;
    
    /**
     * Passes a null expression ID and the invoked statement's ID to the parent; stmtName is used
     * only when dblStmtID is null.
     */
    public IBRInvokeStatementAction(final Metadata metadata, final GUID id, final GUID dblStmtID, final String stmtName) {
        super(metadata, id, null, dblStmtID);
        _stmtName = stmtName;
    }

    /** getType - Return the type for this action. */
    public String getType() {
        return "INVOKE_STATEMENT";
    }
    
    /**
     * execute - take the id and find the statement with that id and execute it. If there is no StatementID
     * try the statement name. If no statement is found, log a warning and return 0.
     * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#execute(com.quaretec.shr.dbl.DBLContext)
     */
    public int execute(final DBLContext context) throws EpiException {
        DBLStatement innerStmt = null;

        // first try using the ID of the invoked statement
        if (getStatementID() != null) {
            // If an ID is set but does not resolve, the name is not tried; control falls through
            // to the warning and 0.
            innerStmt = getStatement();
            // A statement found by ID runs through context.execute, one found by name through its
            // own executeInnerStatement; either result is returned unchanged.
            if (innerStmt != null) {
                // The result of the invoked statement is returned to the caller.
                return context.execute(innerStmt);
            }
        }
        else {
            // Second try using the access of the Statement by the name that it was called by
            if (_stmtName != null) {
                final Metadata meta = getMetadata();
                innerStmt = meta.getDBLStatement(_stmtName);
                if (innerStmt != null) {
                    return innerStmt.executeInnerStatement(context);
                }
            }
        }
        
        // If we get here then we didn't find a statement with either the Name or the ID.  
        // Ignore this and return 0.
        if (_log.isWarnEnabled()) {
            _log.warn("LOG_IBR_MISSING_STATEMENT",
                    "Invoke Statement Action was called with ID: {0}  and Name: {1}, neither of which could" +
                    " be used to find a statement in the metadata cache.", SuggestedCategory.DBL, String.valueOf(getStatementID()), _stmtName);
        }
        
        // Returns 0 when no statement was found; the warning above is logged only if warn level is
        // enabled.
        return 0;
    }

    /** insert - Insert the link into the database. */
    public void insert(GUID actionListID, int order) throws EpiException {
        // Stores the statement ID and name but no expression ID.
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE", "DBL_ACTION_LISTORDER",
                "action_statement_id", "key_name"},
                new Object[]{getID(), actionListID, getType(), new Integer(order), getStatementID(), _stmtName});
    }

    /** serialize2XML - Serialize the action to XML. */
    public void serialize2XML(final Node node) {
        // Overrides serialize2XML itself rather than serialize2XMLSub: only id and, when present,
        // action-statement-id are written; without a statement ID the statement name is written
        // instead, as the pref-name element that the loader reads back.
        final Element na = createChildNode(node, getType());
        na.setAttribute("id", getID().toString());
        if (getStatementID() != null) {
            na.setAttribute("action-statement-id", getStatementID() + "");
        }
        else if (_stmtName != null) {
            XMLUtil.setValue(na, StrPrefName, _stmtName);
        }
    }
    
    /** toString - Render the object and args as a string */
    public StringBuffer toString(DBLContext context, StringBuffer text, int depth){
        text.append(getObjectTypeName());
        text.append("( ");
        // Mirrors execute: an ID that does not resolve prints "not found" rather than falling back
        // to the name.
        if (getStatementID() != null) {
            DBLStatement statement = getStatement();
            if (statement != null) {
                text.append(statement.getName());
            }
            else {
                text.append("Statement " + getStatementID() + " not found");
            }
        }
        else if (_stmtName != null) {
            text.append(_stmtName);
        }
        else {
            text.append("null statement");
        }
        text.append(" )");
        return text;
    }
    

}
